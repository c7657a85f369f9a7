// Stand-in for the Salesforce Marketing Cloud SDK (not served): only the members the app calls.
package com.salesforce.marketingcloud.notifications;

import java.util.Map;

/** A marketing push as a notification: its keys other than the SDK's own ("_" keys, title, alert, sound). */
public final class NotificationMessage {
    private final Map<String, String> customKeys;

    public NotificationMessage(Map<String, String> customKeys) {
        this.customKeys = customKeys;
    }

    public Map<String, String> customKeys() { return customKeys; }
}
