// Stand-in for the Salesforce Marketing Cloud SDK (not served): only the members the app calls.
package com.salesforce.marketingcloud;

import android.content.Context;

import com.salesforce.marketingcloud.notifications.NotificationCustomizationOptions;

/** The push module's settings. */
public final class MarketingCloudConfig {
    public final String applicationId, accessToken, serverUrl, mid, senderId;
    public final boolean inboxEnabled, delayRegistrationUntilContactKeyIsSet, analyticsEnabled;
    public final NotificationCustomizationOptions notificationOptions;
    public final Context context;

    private MarketingCloudConfig(Builder b, Context context) {
        applicationId = b.applicationId; accessToken = b.accessToken; serverUrl = b.serverUrl; mid = b.mid;
        senderId = b.senderId; inboxEnabled = b.inboxEnabled; analyticsEnabled = b.analyticsEnabled;
        delayRegistrationUntilContactKeyIsSet = b.delayRegistration; notificationOptions = b.notificationOptions;
        this.context = context;
    }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private String applicationId, accessToken, serverUrl, mid, senderId;
        private boolean inboxEnabled, delayRegistration, analyticsEnabled;
        private NotificationCustomizationOptions notificationOptions;

        public Builder setApplicationId(String v) { applicationId = v; return this; }
        public Builder setAccessToken(String v) { accessToken = v; return this; }
        public Builder setMarketingCloudServerUrl(String v) { serverUrl = v; return this; }
        public Builder setMid(String v) { mid = v; return this; }
        public Builder setSenderId(String v) { senderId = v; return this; }
        public Builder setInboxEnabled(boolean v) { inboxEnabled = v; return this; }
        public Builder setAnalyticsEnabled(boolean v) { analyticsEnabled = v; return this; }
        public Builder setDelayRegistrationUntilContactKeyIsSet(boolean v) { delayRegistration = v; return this; }
        public Builder setNotificationCustomizationOptions(NotificationCustomizationOptions v) { notificationOptions = v; return this; }

        /** Refuses a config without application id, access token or server URL. */
        public MarketingCloudConfig build(Context context) {
            if (applicationId == null || accessToken == null || serverUrl == null) {
                throw new IllegalStateException("applicationId, accessToken and serverUrl are required");
            }
            return new MarketingCloudConfig(this, context.getApplicationContext());
        }
    }
}
