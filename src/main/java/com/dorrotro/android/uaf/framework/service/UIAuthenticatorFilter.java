/*
 * Narrows a list of authenticator groups down to the one group the user picks. When there is at
 * most one group, or only a policy check is asked for, the list passes through unchanged.
 * Otherwise a selection UI is shown: one supplied by AsmSelectionUIFactory if a factory is
 * registered, else SelectAuthenticatorActivity started through the activity proxy with the
 * configured inactivity timeout. The integer it returns maps to canceled, system-canceled or
 * timed-out results, or to the index of the chosen group.
 */
package com.dorrotro.android.uaf.framework.service;

import android.content.Intent;

import com.dorrotro.android.client.appsdk.AsmSelectionUI;
import com.dorrotro.android.client.appsdk.AsmSelectionUIFactory;
import com.dorrotro.android.client.asm.api.uaf.json.AuthenticatorInfo;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.AuthenticatorFilterInParams;
import com.dorrotro.android.client.utils.AuthenticatorFilterOutParams;
import com.dorrotro.android.client.utils.IAuthenticatorFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a UI to allow the user to select among multiple matching authenticators.
 */

public class UIAuthenticatorFilter implements IAuthenticatorFilter {

    @Override
    public AuthenticatorFilterOutParams process(AuthenticatorFilterInParams aip) {

        // With checkPolicy set, no UI appears even when several groups match.
        if (aip.authenticators.size() <= 1 || aip.checkPolicy) {
            return new AuthenticatorFilterOutParams().setAuthenticators(aip.authenticators);
        }

        Integer selectionResult;
        if (AsmSelectionUIFactory.getInstance() != null) {
            // Every operation type other than Reg is shown as Auth.
            AsmSelectionUI.OperationType operationType = aip.operationType.equals(OperationType.Reg) ?
                    AsmSelectionUI.OperationType.Reg : AsmSelectionUI.OperationType.Auth;
            selectionResult = AsmSelectionUIFactory.getInstance().createAsmSelectionUIInstance()
                    .openUI(aip.activityProxy, aip.authenticators, operationType, aip.showWhenLocked);
        }
        else {
            //the built-in selection activity needs a hosting Activity:
            if (!aip.activityProxy.hasActivity()) {
                throw new IllegalArgumentException("Caller Activity is required for starting ASM selection UI");
            }

            Intent intent = aip.activityProxy.createIntent(SelectAuthenticatorActivity.class);
            intent.putExtra(SelectAuthenticatorActivity.KEY_SHOW_WHEN_LOCKED, aip.showWhenLocked);
            // The result comes back as an Object and is cast to Integer; the wait is bounded by
            // the inactivityTimeout setting.
            selectionResult = (Integer) aip.activityProxy.startActivityForResult(
                    intent,
                    aip.authenticators,
                    AppSDKConfig.getInstance(aip.activityProxy.getApplicationContext())
                            .get(AppSDKConfig.Key.inactivityTimeout)
                            .getAsInt());
        }

        // -1 is the user-cancel code used by the selection activity; null is treated the same way.
        if (selectionResult == null || selectionResult == -1) {
            return new AuthenticatorFilterOutParams().setOperationCanceled(true);
        }
        if (selectionResult == -2) {
            //when the app or widget is canceled due to OS lifecycle event
            return new AuthenticatorFilterOutParams().setOperationSystemCanceled(true);
        }
        if (selectionResult == -3) {
            return new AuthenticatorFilterOutParams().setOperationTimeout(true);
        }

        // Choosing 2 from [g0, g1, g2] returns [g2], and the group keeps all its members.
        ArrayList<List<AuthenticatorInfo>> newList = new ArrayList<>();
        newList.add(aip.authenticators.get(selectionResult));
        return new AuthenticatorFilterOutParams().setAuthenticators(newList);
    }

}
