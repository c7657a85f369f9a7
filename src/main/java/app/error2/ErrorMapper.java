/*
 * Converts any Throwable into the app's TokenError for callers. An existing TokenError passes
 * through unchanged, and a TokenInternalError is rewrapped with its own type and cause. Anything
 * else becomes a TokenError of the UNKNOWN type wrapping the original throwable.
 */
package app.error2;

import ether.error.TokenError;
import ether.error.TokenInternalError;

public final class ErrorMapper {
    public static final TokenError toAppException(Throwable throwable) {
        TokenError tokenError = mapThrowable(throwable);
        return tokenError;
    }

    private static final TokenError mapThrowable(Throwable throwable) {
        TokenError tokenError;
        if (throwable instanceof TokenError) {
            tokenError = (TokenError)throwable;
        } else if (throwable instanceof TokenInternalError) {
            tokenError = new TokenError(((TokenInternalError)throwable).getType(), ((TokenInternalError)throwable).getEx());
        } else {
            tokenError = new TokenError(com.rensatec.ethermobilesdk.token.model.TokenError.UNKNOWN, throwable);
        }
        return tokenError;
    }
}
