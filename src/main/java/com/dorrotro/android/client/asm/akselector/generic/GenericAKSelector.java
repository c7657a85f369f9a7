/*
 * Owns the authenticator kernel and builds it by reflection. init first loads a crypto layer class
 * by name and constructs it from the context, matcher, mode and AAID info. It then loads a kernel
 * class by name and constructs it from that crypto layer and the descriptor. The public
 * constructor runs init in KS mode. Subclasses use the empty constructor and call init themselves
 * after their own checks, so the kernel is null until init completes.
 */
package com.dorrotro.android.client.asm.akselector.generic;

import android.content.Context;

import com.dorrotro.android.client.asm.authenticator.KSUtils;
import com.dorrotro.android.client.asm.core.ICryptoLayer;
import com.dorrotro.android.client.asm.sdk.IAKSelector;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorDescriptor;
import com.dorrotro.android.client.asm.sdk.IAuthenticatorKernel;
import com.dorrotro.android.client.asm.sdk.IMatcher;
import com.dorrotro.android.client.asm.sdk.ProtocolType;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class GenericAKSelector implements IAKSelector {
    /**
     * Null means not initialised; getAuthenticatorKernel hands out null in that state.
     */
    private IAuthenticatorKernel authenticatorKernel = null;

    /**
     * Leaves the kernel null so a subclass can decide whether to call init.
     */
    public GenericAKSelector() {

    }

    public GenericAKSelector(Context context, ProtocolType protocolType, IAuthenticatorDescriptor authenticatorDescriptor, IMatcher transportMatcher, IAuthenticatorDescriptor.AAIDInfo aaidInfo) {
        init(context, protocolType, authenticatorDescriptor, transportMatcher, KSUtils.AkMode.KS, aaidInfo);
    }

    @Override
    public IAuthenticatorKernel getAuthenticatorKernel() {
        return authenticatorKernel;
    }

    protected void init(Context context, ProtocolType protocolType, IAuthenticatorDescriptor authenticatorDescriptor, IMatcher transportMatcher, KSUtils.AkMode mode, IAuthenticatorDescriptor.AAIDInfo aaidInfo) {
        // Cleared first so that if either reflective step throws, the selector is left without a
        // kernel rather than with one from an earlier init call.
        authenticatorKernel = null;

        ICryptoLayer cryptoLayer;
        try {
            String className = "com.dorrotro.android.client.asm.authenticator.KsUafCryptoLayer";
            // Both classes are resolved by name at run time; if one is absent,
            // ClassNotFoundException is wrapped below.
            Class<?> cls = Class.forName(className);
            @SuppressWarnings("unchecked")
            Constructor<ICryptoLayer> c = (Constructor<ICryptoLayer>) cls.getConstructor(Context.class, IMatcher.class, KSUtils.AkMode.class, IAuthenticatorDescriptor.AAIDInfo.class);
            cryptoLayer = c.newInstance(context, transportMatcher, mode, aaidInfo);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            // All reflective failures become IllegalArgumentException with the cause kept; an
            // exception thrown inside the constructor itself arrives as InvocationTargetException.
            throw new IllegalArgumentException("Failed to create " + "com.dorrotro.android.client.asm.authenticator.KsUafCryptoLayer", e);
        }

        try {
            String className = "com.dorrotro.android.client.asm.authenticator.KsUafAuthenticatorKernel";
            Class<?> cls = Class.forName(className);
            @SuppressWarnings("unchecked")
            Constructor<IAuthenticatorKernel> c = (Constructor<IAuthenticatorKernel>) cls.getConstructor(com.dorrotro.android.client.asm.core.ICryptoLayer.class, IAuthenticatorDescriptor.class);
            authenticatorKernel = c.newInstance(cryptoLayer, authenticatorDescriptor);
        } catch (RuntimeException | NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            throw new IllegalArgumentException("Failed to create " + "com.dorrotro.android.client.asm.authenticator.KsUafAuthenticatorKernel", e);
        }
    }
}
