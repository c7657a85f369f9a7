package com.dorrotro.android.client.asm.core.shared;

import android.content.Context;

import com.dorrotro.android.client.asm.sdk.IAKSelector;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;
import com.dorrotro.android.client.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import resources.R;

/**
 * Creates the authenticators by class name: the descriptors that the app registers in the
 * string array nnl_asm_descriptors, and each descriptor's matcher and AK selector.
 */
public final class DescriptorLoader {
    private static final String TAG = "DescriptorLoader";

    private DescriptorLoader() {
    }

    public static List<IAuthenticatorDescriptor> enumerateAndLoadRegisteredDescriptors(Context context) {
        List<IAuthenticatorDescriptor> descriptors = new ArrayList<>();
        for (String className : context.getResources().getStringArray(R.array.nnl_asm_descriptors)) {
            try {
                descriptors.add((IAuthenticatorDescriptor) Class.forName(className).getConstructor(Context.class).newInstance(context));
            } catch (Exception e) {
                Logger.w(TAG, "Failed to load descriptor " + className, e);
            }
        }
        return descriptors;
    }

    public static IMatcher loadAuthenticatorUIFromClassName(Class<? extends IMatcher> matcherClass, Context context, ProtocolType protocolType) {
        try {
            return matcherClass.getConstructor(Context.class, ProtocolType.class).newInstance(context, protocolType);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Failed to create " + matcherClass.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Failed to create " + matcherClass.getName(), e);
        }
    }

    public static IAKSelector loadAKSelectorFromClassName(IMatcher matcher, IAuthenticatorDescriptor descriptor, Context context, ProtocolType protocolType, IAuthenticatorDescriptor.AAIDInfo aaidInfo) {
        Class<? extends IAKSelector> selectorClass = descriptor.getAuthenticatorSelectorClass();
        try {
            return selectorClass.getConstructor(Context.class, ProtocolType.class, IAuthenticatorDescriptor.class, IMatcher.class, IAuthenticatorDescriptor.AAIDInfo.class)
                    .newInstance(context, protocolType, descriptor, matcher, aaidInfo);
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException("Failed to create " + selectorClass.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Failed to create " + selectorClass.getName(), e);
        }
    }
}
