/*
 * Immutable holder of one service id; nothing here checks it, so it may be null or empty.
 */
package com.rensatec.plugin.push.command.inbox.params;

import androidx.annotation.Keep;

/** Names the push handler (service) whose inbox a command reads or changes. */
@Keep
public class InboxParams {
    private final String serviceId;

    public InboxParams(String serviceId) {
        this.serviceId = serviceId;
    }

    public final String getServiceId() {
        return this.serviceId;
    }
}
