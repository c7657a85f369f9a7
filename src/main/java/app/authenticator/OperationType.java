/*
 * Five constants; processOperation, initOperation and storeQuickAuth each take one.
 */
package app.authenticator;

/**
 * The UAF operations the authenticator runs for the SDK.
 */
public enum OperationType {
    REG,
    OOB_REG,
    AUTH,
    OOB_AUTH,
    DEL_REG
}
