/*
 * Picks a proxy class name from the protocol type and creates that class by reflection. The local
 * client location is tried first, then the remote one. Any lookup or construction failure is
 * logged and returned as null, so the loop moves on to the next location. If no location yields an
 * instance, NOT_INSTALLED is thrown.
 */
package com.dorrotro.android.client.appsdk;

import android.content.Context;

import com.dorrotro.android.client.appsdk.common.Fido2Helper;
import com.dorrotro.android.client.utils.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class AppSDKFactory {

    private static IAppSDK createInstance(String className, Context context, IAppSDK.ClientLocation location, ProtocolType type) {
        Object appSdkObject = null;
        try {
            Class<?> appSdkClass = Class.forName(className);
            // The class needs a public constructor that takes exactly one ClientLocation. The
            // context is not passed in, and the type is used only in the log line.
            Constructor<?> constructor = appSdkClass.getConstructor(IAppSDK.ClientLocation.class);
            appSdkObject = constructor.newInstance(location);
            Logger.i("ConfigReporter", "Client Proxy: " + type + "_" + location);

        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException | InstantiationException e) {
            Logger.e("AppSDKFactory", "Protocol type not supported", e);
        }

        return (IAppSDK) appSdkObject;
    }

    public static IAppSDK createInstance(ProtocolType protocolType, Context context) {
        // This order sets the preference: a local client wins whenever it can be built.
        final IAppSDK.ClientLocation[] clientLocations = {IAppSDK.ClientLocation.LOCAL_CLIENT, IAppSDK.ClientLocation.REMOTE_CLIENT};
        IAppSDK appSdkObject;
        String factoryClassName = null;

        switch (protocolType) {
            case FIDO2: {
                // A null name means the device has no FIDO2 service, so the method throws at once
                // without trying any location.
                factoryClassName = Fido2Helper.getFido2ProxyName(context);
                if(factoryClassName == null)
                    throw new AppSDKException(ResultType.NOT_INSTALLED, "FIDO2 service is not available on the device");
            }
            break;

            case UAF:
            // BOTH uses the same UAF proxy class as UAF.
            case BOTH:
                factoryClassName = "com.dorrotro.android.client.appsdk.uaf.UafAppSDKProxy";
                break;
            default:
                break;
        }

        for (IAppSDK.ClientLocation clientLocation : clientLocations)
        {
            appSdkObject = createInstance(factoryClassName, context, clientLocation, protocolType);
            if(appSdkObject != null)
                return appSdkObject;
        }

        throw new AppSDKException(ResultType.NOT_INSTALLED, "AppSDK for " +  protocolType + " is not available");
    }
}
