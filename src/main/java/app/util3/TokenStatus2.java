/*
 * Tells whether a stored token is activated by checking that its activation value is non-null.
 */
package app.util3;

import com.rensatec.ethermobilesdk.token.storage.data.StorageToken;

public final class TokenStatus2 {

	/**
	 * A null token throws NullPointerException.
	 */
	public static final boolean isActivated(final StorageToken token) {
		return hasActivation(token);
	}

	// -------------------------------------------------- Helpers ---

	private static final boolean hasActivation(final StorageToken token) {
		return token.getActivation() != null;
	}
}
