/*
 * Sign-in callbacks that ignore the code-8 result.
 */
package app.signin.internal;

public class DefaultSignInCallbacks extends SignInCallbacksStub {

    @Override
    public void onResult(ConnectionResultResponse response) {
        // No-op by default.
    }
}
