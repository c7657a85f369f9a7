/*
 * UAF is the only constant; BiometricAuthenticator.initialize takes it.
 */
package app.authenticator;

/**
 * Authentication protocols the authenticator can be initialized with.
 */
public enum AuthProtocol {
    UAF
}
