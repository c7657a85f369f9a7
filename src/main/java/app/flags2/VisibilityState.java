package app.flags2;

/**
 * Three visibility states a value can take: enabled, disabled or hidden.
 */
public enum VisibilityState {
    Enable,
    Disable,
    Hide
}
