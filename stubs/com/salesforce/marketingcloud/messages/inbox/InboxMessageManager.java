// Stand-in for the Salesforce Marketing Cloud SDK (not served): only the members the app calls.
package com.salesforce.marketingcloud.messages.inbox;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The inbox: marketing pushes kept in memory, in arrival order; deleted ones are hidden. */
public final class InboxMessageManager {
    public interface InboxRefreshListener {
        void onRefreshComplete(boolean successful);
    }

    private final List<InboxMessage> messages = new ArrayList<>();

    public synchronized void add(String id, String alert, String subject, String title, String sound, String url, Map<String, String> customKeys) {
        messages.add(new InboxMessage(id, alert, subject, title, sound, url, new Date(), customKeys));
    }

    public synchronized List<InboxMessage> getMessages() {
        List<InboxMessage> shown = new ArrayList<>();
        for (InboxMessage m : messages) if (!m.deleted) shown.add(m);
        return shown;
    }

    /** There is no server here: the refresh completes at once with what is held. */
    public void refreshInbox(InboxRefreshListener listener) { listener.onRefreshComplete(true); }

    public int getMessageCount() { return getMessages().size(); }

    public synchronized int getReadMessageCount() {
        int n = 0;
        for (InboxMessage m : getMessages()) if (m.read) n++;
        return n;
    }

    public int getUnreadMessageCount() { return getMessageCount() - getReadMessageCount(); }

    public synchronized void setMessageRead(String id) { for (InboxMessage m : messages) if (m.id().equals(id)) m.read = true; }

    public synchronized void deleteMessage(String id) { for (InboxMessage m : messages) if (m.id().equals(id)) m.deleted = true; }

    public synchronized void markAllMessagesRead() { for (InboxMessage m : messages) m.read = true; }

    public synchronized void markAllMessagesDeleted() { for (InboxMessage m : messages) m.deleted = true; }
}
