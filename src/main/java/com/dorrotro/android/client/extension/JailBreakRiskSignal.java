package com.dorrotro.android.client.extension;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.AppSDKConfig;

import java.io.File;
import java.util.HashMap;

/**
 * Reports the dorrotro.uaf.jailbreak extension as JSON with the status and isJailbroken fields.
 */
public class JailBreakRiskSignal implements IExtensionProcessor {

    public static class JailBreakParams {
        @Expose
        public int status;
        @Expose
        public boolean isJailbroken;
    }

    private final Context context;
    private boolean reportPending = false;
    /**
     * Static and replaced by each constructor call, so all instances share the most recently
     * created parameters.
     */
    private static JailBreakParams jailBreakParams;

    public JailBreakRiskSignal(Context context) {
        jailBreakParams = new JailBreakParams();
        this.context = context;
    }

    @Override
    public void finish(IExtensionList seList, HashMap<IExtensionProcessor.ExtProcParamKey, String> egInitParams) {

        // The result is added only when start flagged it, and the flag is cleared so each start
        // produces at most one report.
        if (reportPending) {
            String jailBreakJson = new Gson().toJson(jailBreakParams);
            // The final false argument is passed to addExtension as given.
            seList.addExtension("dorrotro.uaf.jailbreak", jailBreakJson, false);
            reportPending = false;
        }
    }

    @Override
    public void start(IExtensionList seList, HashMap egInitParams, Activity activity) {
        ExtensionProcessorDefaults.startWithActivity(this, seList, egInitParams, activity);
    }

    @Override
    public void start(IExtensionList seList, HashMap<IExtensionProcessor.ExtProcParamKey, String> egInitParams, ActivityProxy activityProxy) {

        IExtension extension = seList.getExtension("dorrotro.uaf.jailbreak");
        boolean extensionExist = (extension != null);

        String opType = egInitParams.get(IExtensionProcessor.ExtProcParamKey.EXT_OP_TYPE);

        // The operation type is used as the process point, so an "init" operation defaults to
        // never.
        ExtensionMode extensionMode = ExtensionConfigHelper.getConfigExtensionMode(context, AppSDKConfig.Key.sendJailBreakRiskSignal.name(), opType);

        switch (extensionMode) {
            case never:
                break;
            case requested:
                // In requested mode, processing runs only if the extension is already in the list;
                // otherwise it falls through into default.
                if (!extensionExist)
                    break;
            default:
                jailBreakParams.isJailbroken = isJailbroken();

                // the requested extension is replaced by the result added in finish()
                if (extensionExist) {
                    // The incoming request entry is removed so the list ends with one entry, the
                    // result added in finish.
                    seList.removeExtension("dorrotro.uaf.jailbreak");
                }
                reportPending = true;
                break;
        }

    }

    /**
     * Any single positive check returns true, so an emulator counts as jailbroken.
     */
    public boolean isJailbroken() {

        // emulator
        if (isEmulator()) {
            return true;
        }

        //classic check,basic way
        if (checkRootMethod1()) {
            return true;
        }

        //classic check,basic way
        if (checkRootMethod2()) {
            return true;
        }

        //classic check,basic way
        if (checkRootMethod3()) {
            return true;
        }

        return false;
    }


    /**
     * check whether the phone is an emulator
     *
     * @return true if it is Emulator, otherwise false.
     */
    public boolean isEmulator() {

        return Build.MODEL.contains("Android SDK") ||
                Build.FINGERPRINT.contains("sdk_gphone") ||
                Build.DEVICE.contains("generic");
    }


    /**
     * Check if there is test-keys in the Build tags
     *
     * @return true if it is exist,otherwise false
     */
    private boolean checkRootMethod1() {
        String buildTags = Build.TAGS;
        // Build.TAGS can be null, so it is checked before use.
        return buildTags != null && buildTags.contains("test-keys");
    }

    /**
     * Check if there is Superuser.apk file
     *
     * @return true if it is has exist,otherwise false
     */
    private boolean checkRootMethod2() {
        File file = new File("/system/app/Superuser.apk");
        return file.exists();
    }

    /**
     * Check if an su binary exists in one of the common locations
     *
     * @return true if it is exist,otherwise false
     */
    private boolean checkRootMethod3() {
        String su = "su";
        String[] locations = {"/sbin/" + su, "/system/bin/" + su, "/system/xbin/" + su,
                "/data/local/xbin/" + su, "/data/local/bin/" + su, "/system/sd/xbin/" + su,
                "/system/bin/failsafe/" + su, "/data/local/" + su};

        for (String location : locations) {
            if (new File(location).exists()) {
                return true;
            }
        }
        return false;
    }
}
