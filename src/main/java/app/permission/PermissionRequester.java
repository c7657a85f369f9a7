/*
 * Requests runtime permissions for a channel endpoint and turns each answer into a
 * PermissionResult. The result is published on one of two RxJava subjects: granted when nothing
 * was denied, denied otherwise. Delivery follows the paused flag. resume() sets the flag and
 * flushes any held result, and pause() clears it. A result that arrives while the flag is clear
 * waits in a single slot until the next resume(). Subscribers must attach before emission, since a
 * PublishSubject does not replay.
 */
package app.permission;

import android.app.Activity;

import com.rensatec.androidtoolkit.plugin.permission.PermissionRequests;

import access.PermissionListener;
import access.PermissionResponse;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import app.pubsub.ChannelMessage;


import app.channel.ChannelEndpoint;

public class PermissionRequester {

    /**
     * Single held result; a second one arriving before resume() overwrites it, and the first is
     * never emitted.
     */
    private PermissionResult pending;

    /**
     * True after resume() and false after pause() or on creation; true means results go out at
     * once.
     */
    private boolean paused;

    private PublishSubject<PermissionResult> grantedSubject = PublishSubject.create();

    private PublishSubject<PermissionResult> deniedSubject = PublishSubject.create();

    private PermissionResult createRequest(final PermissionResponse value) {
        PermissionResult result = new PermissionResult(value.getGranted(), value.getDenied());

        result.setLocked(value.isLocked());

        return result;
    }

    private void dispatch(final PermissionResult value2) {
        // Routes by isGranted, so each result reaches exactly one of the two streams.
        getResult(value2).onNext(value2);
    }

    private void handleResult(final ChannelEndpoint ch, final ChannelMessage msg, final PermissionResponse value) {
        final PermissionResult result = createRequest(value);

        // The endpoint and message are attached so subscribers receive the request context
        // together with the outcome.
        result.setTarget(ch);
        result.setOutcome(msg);

        if (paused) {
            dispatch(result);
        } else {
            pending = result;
        }
    }

    public void request(final Activity it, final ChannelEndpoint ch, final ChannelMessage msg) {
        // The listener captures ch and msg, tying each answer to this call's request; when and on
        // which thread it fires depends on PermissionRequests.
        PermissionRequests.request(it, ch.getPermissions(), new PermissionListener() {
            @Override
            public void onResult(PermissionResponse value2) {
                handleResult(ch, msg, value2);
            }
        });
    }

    public void resume() {
        // The flag is set before the flush, so results arriving from now on skip the held slot.
        paused = true;

        if (pending != null) {
            dispatch(pending);

            // Cleared after emitting so the same result is not sent again on a later resume().
            pending = null;
        }
    }

    public void pause() {
        paused = false;
    }

    public Observable<PermissionResult> getGrantedStream() {
        return this.grantedSubject;
    }

    public Observable<PermissionResult> getDeniedStream() {
        return this.deniedSubject;
    }

    private PublishSubject<PermissionResult> getResult(final PermissionResult value) {
        PublishSubject<PermissionResult> result;

        // An empty denied list counts as granted, even when the granted list is empty too.
        if (value.isGranted()) {
            result = grantedSubject;
        } else {
            result = deniedSubject;
        }

        return result;
    }
}
