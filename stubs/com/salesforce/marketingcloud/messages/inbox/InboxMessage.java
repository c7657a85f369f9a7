// Stand-in for the Salesforce Marketing Cloud SDK (not served): only the members the app calls.
package com.salesforce.marketingcloud.messages.inbox;

import java.util.Date;
import java.util.Map;

/** A message of the inbox, kept in memory. */
public final class InboxMessage {
    private final String id, alert, subject, title, sound, url;
    private final Date sendDate;
    private final Map<String, String> customKeys;
    boolean read, deleted;

    InboxMessage(String id, String alert, String subject, String title, String sound, String url, Date sendDate, Map<String, String> customKeys) {
        this.id = id; this.alert = alert; this.subject = subject; this.title = title; this.sound = sound;
        this.url = url; this.sendDate = sendDate; this.customKeys = customKeys;
    }

    public String id() { return id; }
    /**
     * The start date is always the send date and the end date always null here; the SDK takes each
     * from the message.
     */
    public Date startDateUtc() { return sendDate; }
    public Date endDateUtc() { return null; }
    public Date sendDateUtc() { return sendDate; }
    public String alert() { return alert; }
    public String subject() { return subject; }
    public String title() { return title; }
    public String sound() { return sound; }
    public String url() { return url; }
    public boolean deleted() { return deleted; }
    public boolean read() { return read; }
    public Map<String, String> customKeys() { return customKeys; }
}
