/*
 * BiometricAuthenticator redeclares getAppKeyHash without the ClientException clause.
 */
package app.keys;

import app.error4.ClientException;

/**
 * Supplies the platform key that quick-auth data is stored under.
 */
public interface KeyProvider {

    String getAppKeyHash() throws ClientException;
}
