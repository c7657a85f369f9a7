/*
 * Probes at runtime whether Google or Huawei mobile services, and their fused location libraries,
 * can be used on the device. Each method looks up and invokes the relevant entry points by
 * reflection and turns every caught reflection failure into false, so a missing class or method
 * reads as "not available". The Google probes name Google classes directly. The Huawei probes load
 * their classes by name, so they also return false when those classes are absent from the build.
 */
package com.dorrotro.android.client.utils;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.LocationServices;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MobileServicesAvailabilityChecker{

    public static boolean isGMSAvailable(Context context){
        try {
            final Class googleApiAvailabilityClass = GoogleApiAvailability.class;

            final int GOOGLE_PLAY_SERVICES_VERSION_CODE = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            final String methodToGetInstance = "getInstance";

            // getDeclaredMethod sees only methods declared by that class itself; a method
            // inherited from a superclass would give NoSuchMethodException and thus false.
            Method getInstance = googleApiAvailabilityClass.getDeclaredMethod(methodToGetInstance);
            // The target method is static, so invoke gets null as its receiver.
            Object googleApiAvailability = getInstance.invoke(null);

            final String methodToIsGooglePlayServicesAvailable = "isGooglePlayServicesAvailable";
            Method isGooglePlayServicesAvailable = googleApiAvailabilityClass.getDeclaredMethod(methodToIsGooglePlayServicesAvailable, Context.class);
            int ConnectionResult = ((Integer) isGooglePlayServicesAvailable.invoke(googleApiAvailability, context)).intValue();

            // SUCCESS is read reflectively from ConnectionResult and compared with the result; any
            // other result code falls through to false.
            Class connectionResultClass = Class.forName("com.google.android.gms.common.ConnectionResult");
            Field SUCCESS = connectionResultClass.getDeclaredField("SUCCESS");
            int successValue = SUCCESS.getInt(null);

            if (ConnectionResult == successValue){
                return true;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | NoSuchFieldException e) {
            return false;
        }
        return false;
    }

    public static boolean isGMSLocationLibraryAvailable(Context context)
    {
        try {
            Api<?> api = LocationServices.API;

            // The client is created only as a test and then discarded. An exception thrown inside
            // it arrives as InvocationTargetException and yields false.
            LocationServices.class.getDeclaredMethod("getFusedLocationProviderClient", Context.class).invoke(null, context);

            return true;
        }
        catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e){
            return false;
        }
    }

    public static boolean isHMSAvailable(Context context){
        try {
            final Class huaweiApiAvailabilityClass = Class.forName("com.huawei.hms.api.HuaweiApiAvailability");

            final String methodToGetInstance = "getInstance";

            final String methodToIsHuaweiMobileServicesAvailable = "isHuaweiMobileServicesAvailable";
            Method getInstance = huaweiApiAvailabilityClass.getDeclaredMethod(methodToGetInstance);
            Object huaweiApiAvailabilityObject = getInstance.invoke(null);

            Method isHuaweiMobileServicesAvailable = huaweiApiAvailabilityClass.getDeclaredMethod(methodToIsHuaweiMobileServicesAvailable, Context.class);
            int ConnectionResult = ((Integer) isHuaweiMobileServicesAvailable.invoke(huaweiApiAvailabilityObject,context)).intValue();

            // Only a result of 0 counts as available; every other code falls through to false.
            if (ConnectionResult == 0){
                return true;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            return false;
        }
        return false;
    }

    public static boolean isHMSLocationLibraryAvailable(Context context)
    {
        try {
            final String CLASS_TO_HMS_LOCATION = "com.huawei.hms.location.LocationServices";
            final String method = "getFusedLocationProviderClient";

            // The class is loaded by name, so an app without the Huawei location library gets
            // ClassNotFoundException and false.
            Class googleApiAvailabilityClass = Class.forName(CLASS_TO_HMS_LOCATION);
            Method getFusedLocationProviderClient = googleApiAvailabilityClass.getDeclaredMethod(method, Context.class);
            getFusedLocationProviderClient.invoke(null, context);

            return true;
        }catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e){
            return false;
        }
    }
}
