// Stand-in for the Salesforce Marketing Cloud SDK (not served): only the members the app calls.
package com.salesforce.marketingcloud.messages.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.salesforce.marketingcloud.MarketingCloudConfig;
import com.salesforce.marketingcloud.messages.inbox.InboxMessageManager;
import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;
import com.salesforce.marketingcloud.notifications.NotificationMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Takes the marketing pushes: a push whose "_sid" is "SFMC" lands in the inbox (id "_m", text
 * "alert", "title", "subject", "sound", link "_od", the other keys as custom keys) and, while push
 * is enabled, is shown as a notification with the configured icon and tap action.
 */
public final class PushMessageManager {
    private final MarketingCloudConfig config;
    private final InboxMessageManager inbox;
    private boolean pushEnabled = true;
    private String pushToken;

    public PushMessageManager(MarketingCloudConfig config, InboxMessageManager inbox) {
        this.config = config;
        this.inbox = inbox;
    }

    public static boolean isMarketingCloudPush(Map<String, String> data) {
        return data != null && "SFMC".equals(data.get("_sid"));
    }

    public boolean isPushEnabled() { return pushEnabled; }
    public void enablePush() { pushEnabled = true; }
    public void disablePush() { pushEnabled = false; }
    /**
     * The token is only kept here, while the SDK sends it to Marketing Cloud with the device
     * registration.
     */
    public void setPushToken(String token) { pushToken = token; }

    public boolean handleMessage(RemoteMessage message) { return handleMessage(message.getData()); }

    public boolean handleMessage(Map<String, String> data) {
        if (!isMarketingCloudPush(data)) return false;
        String id = data.containsKey("_m") ? data.get("_m") : UUID.randomUUID().toString();
        Map<String, String> custom = new HashMap<>();
        for (Map.Entry<String, String> e : data.entrySet()) {
            String k = e.getKey();
            if (!k.startsWith("_") && !k.equals("alert") && !k.equals("title") && !k.equals("subject") && !k.equals("sound")) custom.put(k, e.getValue());
        }
        if (config.inboxEnabled) inbox.add(id, data.get("alert"), data.get("subject"), data.get("title"), data.get("sound"), data.get("_od"), custom);
        if (pushEnabled && data.get("alert") != null) notify(id, data, new NotificationMessage(custom));
        return true;
    }

    private void notify(String id, Map<String, String> data, NotificationMessage message) {
        Context context = config.context;
        NotificationCustomizationOptions options = config.notificationOptions;
        String channel = options != null && options.channelIdProvider != null
                ? options.channelIdProvider.getNotificationChannelId(context, message) : "marketing";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(options != null ? options.smallIconResId : android.R.drawable.ic_dialog_info)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("alert"))
                .setAutoCancel(true);
        // Without a launch-intent provider the notification gets no tap action here, while the SDK
        // then opens the app.
        if (options != null && options.launchIntentProvider != null) {
            PendingIntent tap = options.launchIntentProvider.getNotificationPendingIntent(context, message);
            builder.setContentIntent(tap);
        }
        NotificationManagerCompat.from(context).notify(id.hashCode(), builder.build());
    }
}
