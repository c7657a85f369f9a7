/*
 * Gson data object holding one NotificationID per push service, gcm and hms. Either one stays null
 * when it is not set.
 */
package com.dorrotro.android.client.appsdk.jsonapi;

import com.google.gson.annotations.Expose;

/**
 * Push registration the server asks for (sender id) and the client answers (registration id).
 */
public class Notify {

    /** One push service's ids. */
    public static class NotificationID {
        @Expose public String senderID;
        @Expose public String id;
    }

    @Expose public NotificationID gcm;
    @Expose public NotificationID hms;
}
