/*
 * Binder interface with one callback that receives a ConnectionResultResponse.
 */
package app.signin.internal;

import android.os.IInterface;

public interface SignInCallbacks extends IInterface {
    void onResult(ConnectionResultResponse response);
}
