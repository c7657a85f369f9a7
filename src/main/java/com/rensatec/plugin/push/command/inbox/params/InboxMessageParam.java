/*
 * Inbox command parameters that add a message id to the inbox value passed to InboxParams. Neither
 * value is checked here.
 */
package com.rensatec.plugin.push.command.inbox.params;

import androidx.annotation.Keep;

@Keep
public final class InboxMessageParam extends InboxParams {
    private final String messageId;

    public InboxMessageParam(String inboxParam, String messageId) {
        super(inboxParam);
        this.messageId = messageId;
    }

    public final String getMessageId() {
        return this.messageId;
    }
}
