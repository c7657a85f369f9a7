/*
 * Registers and then authenticates a user for two authenticator IDs through the engine driver and
 * the local server. The platform prompt is answered through Robolectric's shadow. A further check
 * confirms that a cancelled prompt fails the operation.
 */
package com.dorrotro.android.client.asm.authui.fps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.hardware.biometrics.BiometricPrompt;

import com.dorrotro.android.client.asm.EngineDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;

import app.authenticator.OperationType;
import app.error4.ClientException;

/**
 * The biometric authenticators through the app's UAF client, the engine and the ASM, answered on
 * the platform's BiometricPrompt: the fingerprint descriptor's strong matcher (its key unlocked by
 * the prompt) and the unbound descriptor's weak one.
 */
@RunWith(RobolectricTestRunner.class)
public class BiometricAuthenticatorTest {
    /**
     * The driver calls this on every turn, so it succeeds only while a prompt is showing and
     * otherwise does nothing.
     */
    private static final EngineDriver.Screens RECOGNISED = started -> {
        if (ShadowBiometricPrompt.getCurrentPrompt() != null) {
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        }
    };

    private static EngineDriver registersAndSigns(String aaid) throws Exception {
        // A new driver each time resets the ASM, so the key comes from this registration alone.
        EngineDriver driver = new EngineDriver();
        String keyId = driver.server.finishRegistration(driver.process(OperationType.REG, driver.server.registrationRequest("alice", aaid), RECOGNISED));
        // Authentication must come back with the key ID that registration produced, showing the
        // same key signed.
        assertEquals(keyId, driver.server.finishAuthentication(driver.process(OperationType.AUTH, driver.server.authenticationRequest(aaid), RECOGNISED)));
        return driver;
    }

    @Test
    public void strongMatcherRegistersAndSignsWithTheKeyThePromptUnlocks() throws Exception {
        EngineDriver driver = registersAndSigns("4e4e#4013");
        // The user cancels the prompt: nothing is signed.
        assertThrows(ClientException.class, () -> driver.process(OperationType.AUTH, driver.server.authenticationRequest("4e4e#4013"), started -> {
            if (ShadowBiometricPrompt.getCurrentPrompt() != null) {
                ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancel");
            }
        }));
    }

    @Test
    public void weakMatcherRegistersAndSignsAfterThePrompt() throws Exception {
        registersAndSigns("4e4e#40ab");
    }
}
