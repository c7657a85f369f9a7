// Stand-in for the Salesforce Marketing Cloud SDK (not served): only the members the app calls.
package com.salesforce.marketingcloud.notifications;

import android.app.PendingIntent;
import android.content.Context;

/** The small icon and the tap action of the notifications the SDK shows. */
public final class NotificationCustomizationOptions {
    public interface NotificationLaunchIntentProvider {
        PendingIntent getNotificationPendingIntent(Context context, NotificationMessage message);
    }

    public interface NotificationChannelIdProvider {
        String getNotificationChannelId(Context context, NotificationMessage message);
    }

    public final int smallIconResId;
    public final NotificationLaunchIntentProvider launchIntentProvider;
    public final NotificationChannelIdProvider channelIdProvider;

    private NotificationCustomizationOptions(int icon, NotificationLaunchIntentProvider launch, NotificationChannelIdProvider channel) {
        smallIconResId = icon;
        launchIntentProvider = launch;
        channelIdProvider = channel;
    }

    public static NotificationCustomizationOptions create(int smallIconResId) {
        return new NotificationCustomizationOptions(smallIconResId, null, null);
    }

    public static NotificationCustomizationOptions create(int smallIconResId, NotificationLaunchIntentProvider launch, NotificationChannelIdProvider channel) {
        return new NotificationCustomizationOptions(smallIconResId, launch, channel);
    }
}
