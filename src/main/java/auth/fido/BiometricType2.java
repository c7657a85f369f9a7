package auth.fido;

/**
 * Biometric strength levels.
 */
public enum BiometricType2 {
    /**
     * Strong biometric level.
     */
    BIOMETRIC_STRONG,
    /**
     * Weak biometric level.
     */
    BIOMETRIC_WEAK,
}
