/*
 * Carries the granted and denied permission lists of one request, plus the endpoint and message it
 * belongs to. Grant status comes from the denied list alone.
 */
package app.permission;

import access.Permission;

import app.pubsub.ChannelMessage;

import app.channel.ChannelEndpoint;

import java.util.List;

public class PermissionResult {

    private List<Permission> granted;

    private List<Permission> denied;

    private ChannelEndpoint target;

    private ChannelMessage outcome;

    public PermissionResult(final List<Permission> granted_, final List<Permission> denied_) {
        this.granted = granted_;
        this.denied = denied_;
    }

    public boolean isGranted() {
        // Two empty lists also count as granted; a null denied list would throw
        // NullPointerException here.
        return denied.isEmpty();
    }

    void setLocked(boolean value) {
        // the flag is not kept
    }

    public ChannelEndpoint getTarget() {
        return target;
    }

    public ChannelMessage getOutcome() {
        return outcome;
    }

    public void setTarget(final ChannelEndpoint value) {
        // Set after construction by the requester, so the value is null until then.
        this.target = value;
    }

    public void setOutcome(final ChannelMessage value) {
        this.outcome = value;
    }
}
