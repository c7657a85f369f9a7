/*
 * Drives a registration, an authentication and a declined authentication through EngineDriver with
 * the presence authenticator, answering each ConfirmationActivity by clicking one of its buttons.
 * tap builds the EngineDriver.Screens callback for a given button id. One driver keeps the server
 * state, so the authentication uses the key registered first.
 */
package com.dorrotro.android.client.asm.presence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.dorrotro.android.client.asm.EngineDriver;
import com.dorrotro.android.client.utils.ConfirmationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.authenticator.OperationType;
import app.error4.ClientException;
import ids.ConfirmationViewIds;

/** The presence authenticator through the app's UAF client, the engine and the ASM: the user taps on ConfirmationActivity. */
@RunWith(RobolectricTestRunner.class)
public class PresenceAuthenticatorTest {
    private static final String PRESENCE = "4e4e#4017";

    /**
     * Ignores every started activity except ConfirmationActivity, which it builds and then clicks
     * the given button on right after setup.
     */
    private static EngineDriver.Screens tap(int button) {
        return started -> {
            if (EngineDriver.starts(started, ConfirmationActivity.class)) {
                Robolectric.buildActivity(ConfirmationActivity.class, started).setup().get().findViewById(button).performClick();
            }
        };
    }

    @Test
    public void registersAndSignsOnATapAndADeclineRefuses() throws Exception {
        EngineDriver driver = new EngineDriver();
        String keyId = driver.server.finishRegistration(driver.process(OperationType.REG, driver.server.registrationRequest("alice", PRESENCE), tap(ConfirmationViewIds.acceptButton)));
        assertEquals(keyId, driver.server.finishAuthentication(driver.process(OperationType.AUTH, driver.server.authenticationRequest(PRESENCE), tap(ConfirmationViewIds.acceptButton))));
        // The decline button makes the operation end in ClientException instead of producing a
        // response for the server.
        assertThrows(ClientException.class, () -> driver.process(OperationType.AUTH, driver.server.authenticationRequest(PRESENCE), tap(ConfirmationViewIds.declineButton)));
    }
}
