/*
 * Holds at most one pending FIDO request. store overwrites it and clear drops it.
 */
package store;

import com.rensatec.sl.ar.android.secsdk.fido.model.FidoRequest;
import com.rensatec.sl.ar.android.secsdk.fido.model.FidoSignatureData;

/**
 * Keeps the server request of a successful authentication policy check, so that the next
 * authentication of the same user replays it instead of asking the server again.
 */
public class AuthenticatorStore {

    private FidoRequest pendingRequest;

    public void store(FidoRequest request) {
        pendingRequest = request;
    }

    public FidoRequest getPendingRequest() {
        return pendingRequest;
    }

    /**
     * Returns true only when a request is stored, it has a callback, and that callback's user id
     * equals the session's. Any null along the way gives false.
     */
    public boolean isBlocked(FidoSignatureData session) {
        if (pendingRequest == null || pendingRequest.getCallback() == null || session == null) {
            return false;
        }
        String userId = pendingRequest.getCallback().getUserId();
        return userId != null && userId.equals(session.getUserId());
    }

    public void clear() {
        pendingRequest = null;
    }
}
