/*
 * Selects keyguard-backed keys by reusing the generic selector with the KG key mode. The
 * no-argument super constructor runs first. init is called only on API 21 or above; below that the
 * constructor logs a warning and returns without calling init.
 */
package com.dorrotro.android.client.asm.keyguard;

import android.content.Context;
import android.os.Build;

import com.dorrotro.android.client.asm.akselector.generic.GenericAKSelector;
import com.dorrotro.android.client.asm.authenticator.KSUtils;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;
import com.dorrotro.android.client.utils.Logger;

public class KgAkSelector extends GenericAKSelector {
    private static final String TAG = KgAkSelector.class.getSimpleName();

    public KgAkSelector(Context context, ProtocolType protocolType, IAuthenticatorDescriptor authenticatorDescriptor,
                          IMatcher matcher, IAuthenticatorDescriptor.AAIDInfo aaidInfo) {
        super();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Logger.w(TAG, "Android version should be Lollipop or above, disabling the ASM");
            return;
        }

        // Passes KSUtils.AkMode.KG and forwards every other constructor argument unchanged.
        init(context, protocolType, authenticatorDescriptor, matcher, KSUtils.AkMode.KG, aaidInfo);
    }
}
