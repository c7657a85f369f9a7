/*
 * Builds intents with the FIDO operation action and MIME type, and asks the package manager for
 * matching activities or services together with their meta-data. removeUserApps then filters such
 * a list in place.
 */
package com.dorrotro.android.uaf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Iterator;
import java.util.List;

/** Finds the installed apps that handle FIDO operations of one MIME type, by intent or by service. */
public class AppFinder {
    private final Context context;
    private final String mimeType;

    public AppFinder(Context context, String mimeType) {
        this.context = context;
        this.mimeType = mimeType;
    }

    public List<ResolveInfo> getIntentApps() {
        Intent intent = new Intent("org.fidoalliance.intent.FIDO_OPERATION").setType(mimeType);
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
    }

    public List<ResolveInfo> getServiceApps() {
        Intent intent = new Intent("org.fidoalliance.aidl.FIDO_OPERATION").setType(mimeType);
        return context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
    }

    /** Keeps only the apps preinstalled on the system image. */
    public void removeUserApps(List<ResolveInfo> apps) {
        for (Iterator<ResolveInfo> it = apps.iterator(); it.hasNext();) {
            ResolveInfo info = it.next();
            // Activity matches carry activityInfo and service matches carry serviceInfo, so one of
            // the two must be set to reach the ApplicationInfo.
            ApplicationInfo app = info.activityInfo != null ? info.activityInfo.applicationInfo : info.serviceInfo.applicationInfo;
            // Apps without the system flag are dropped through the iterator, so the caller's own
            // list shrinks; updated system apps keep FLAG_SYSTEM and stay.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                it.remove();
            }
        }
    }
}
