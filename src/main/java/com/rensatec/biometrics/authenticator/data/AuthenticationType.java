package com.rensatec.biometrics.authenticator.data;

import androidx.annotation.Keep;
import androidx.biometric.BiometricManager;

/**
 * Helper para elegir el método de autenticación de la app.
 * El valor de cada método se obtiene a través de
 * {@link AuthenticationType#getType()} o su propiedad <b>type</b>.
 */
@Keep
public enum AuthenticationType {
    /**
     * Valida la autenticación de forma Fuerte
     */
    STRONG(BiometricManager.Authenticators.BIOMETRIC_STRONG),

    /**
     * Valida la autenticación de forma Débil
     */
    WEAK(BiometricManager.Authenticators.BIOMETRIC_WEAK),

    /**
     * Valida para qué la autenticación se usen solo credenciales del equipo, pin, patrón o código.
     */
    CREDENTIALS(BiometricManager.Authenticators.DEVICE_CREDENTIAL),

    /**
     * Valida la autenticación de forma Fuerte o con las credenciales del dispositivo
     */
    STRONG_CREDENTIALS(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL),

    /**
     * Valida la autenticación de forma Débil o con las credenciales del dispositivo
     */
    WEAK_CREDENTIALS(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL),

    /**
     * Valida el método de autenticación completo: Fuerte, Débil y Credenciales del dispositivo
     */
    ALL(BiometricManager.Authenticators.BIOMETRIC_WEAK | BiometricManager.Authenticators.DEVICE_CREDENTIAL);


    /**
     * Bit mask of BiometricManager.Authenticators flags. Combined constants are bitwise ORs, so
     * one value can allow several methods at once.
     */
    private final int type;

    AuthenticationType(int type) {
        this.type = type;
    }

    /**
     * Obtiene el método de autenticación de los permitidos.
     * @return El valor del método de autenticación
     */
    public final int getType() {
        // The value is an authenticators mask, ready to pass to BiometricManager or
        // BiometricPrompt calls that take one.
        return this.type;
    }
}
