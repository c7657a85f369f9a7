/*
 * The chooser gets grouped authenticators and the operation type, and returns a boxed Integer
 * index or a negative code.
 */
package com.dorrotro.android.client.appsdk;

import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.utils.ActivityProxy;

import java.util.List;

/** An app's own authenticator chooser. */
public interface AsmSelectionUI {
    enum OperationType {
        Reg, Auth
    }

    /** @return the index of the set chosen, -1 canceled, -2 canceled by the system, -3 timed out */
    Integer openUI(ActivityProxy activityProxy, List<List<AuthenticatorInfo>> authenticators, OperationType operationType, boolean showWhenLocked);
}
