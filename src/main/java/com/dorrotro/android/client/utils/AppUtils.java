/*
 * Derives identifiers for an Android package from the first signing certificate that the
 * PackageManager reports for it. getSignature resolves the certificate, but a process-wide
 * override replaces that lookup for this app's own package. computeFacetID hashes the certificate
 * into an "android:apk-key-hash:" string, and getCallerID returns the raw digest bytes. Both log
 * and return null when no signature is found or the digest algorithm is unavailable. The override
 * is static shared state set through setSignature and read by every later lookup for the own
 * package.
 */
package com.dorrotro.android.client.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AppUtils {

    /**
     * Override that getSignature returns for this app's own package; while null, the
     * PackageManager is asked instead.
     */
    private static Signature customSignature;

    public enum Algorithm {
        SHA1, SHA256;
    };

    public static String computeFacetID(Context context, String callerPackageName, Algorithm algo){
        Signature signature = getSignature(context, callerPackageName);
        if (signature == null) {
            Logger.e("AppUtils", "Null Signature. Failed to get callerId" + " for " +
                    callerPackageName);
            return null;
        }

        String facetID = null;
        // SHA1 output is Base64 with no padding or line breaks; SHA256 output also uses the
        // URL-safe alphabet, with '-' and '_' in place of '+' and '/'.
        int flags = (algo == Algorithm.SHA1) ? Base64.NO_WRAP | Base64.NO_PADDING : Base64.NO_WRAP |
                Base64.NO_PADDING | Base64.URL_SAFE;

        try {
            // The enum constant name is used as the algorithm name, so SHA1 requests "SHA1" and
            // SHA256 requests "SHA256".
            MessageDigest md = MessageDigest.getInstance(algo.name());
            byte[] apkDigest = md.digest(signature.toByteArray());
            facetID = "android:apk-key-hash:" + Base64.encodeToString(apkDigest, flags);
        } catch (NoSuchAlgorithmException e) {
            Logger.e("AppUtils", "Failed to generate FacetID" + " for " +
                    context.getPackageName(), e);
        }
        return facetID;
    }

    public static byte[] getCallerID(Context context, String callerPackageName) {
        Signature signature = getSignature(context, callerPackageName);
        if (signature == null) {
            Logger.e("AppUtils", "Null Signature. Failed to get callerId" + " for " +
                    callerPackageName);
            return null;
        }
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA256");
        } catch (NoSuchAlgorithmException e) {
            Logger.e("AppUtils", "Failed to get callerId" + " for " +
                    callerPackageName, e);
            return null;
        }

        md.update(signature.toByteArray());
        return md.digest();
    }

    public static Signature getSignature(Context context, String callerPackageName) {
        // A null package name means the calling app itself, which is also the only case where the
        // override can apply.
        if (callerPackageName == null){
            callerPackageName = context.getPackageName();
        }
        if (callerPackageName.equals(context.getPackageName()) && customSignature != null){
            return customSignature;
        }
        PackageManager packageManager = context.getPackageManager();

        Signature signature = null;
        try {
            PackageInfo info = packageManager.getPackageInfo(
                    callerPackageName, PackageManager.GET_SIGNATURES);

            // Only the first reported signature is used; an empty array leaves the result null.
            if (info.signatures.length != 0) {
                signature = info.signatures[0];
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("AppUtils", "Failed to get signature"
                    + " for " + context.getPackageName(), e);
        }
        return signature;
    }

    public static void setSignature(Signature signature){
        customSignature = signature;
        Logger.i("AppUtils", "setSignature " + customSignature);
    }

    public static void setSignature(String sign){
        // The Signature(String) constructor reads the string as hex-encoded bytes; passing null
        // clears the override.
        customSignature = sign == null? null: new Signature(sign);
        Logger.i("AppUtils", "setSignature " + sign);
    }

}
