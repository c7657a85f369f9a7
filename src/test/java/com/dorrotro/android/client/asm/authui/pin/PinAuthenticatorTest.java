/*
 * Exercises the PIN authenticator end to end through EngineDriver by clicking the digit keys of
 * each PINActivity the engine starts. setUp writes a PIN config of four-digit PINs, two false
 * attempts and a lockout period, then makes the driver. withPins feeds a queue of PINs to the
 * screens and counts how many screens opened; the lockout tests use that count to show a request
 * was refused before any screen appeared. workerProxy is shared with other tests that need an
 * ActivityProxy whose WorkerActivity is running.
 */
package com.dorrotro.android.client.asm.authui.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorrotro.android.client.asm.EngineDriver;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.WorkerActivity;
import com.dorrotro.android.uaf.asm.AsmSilentTest;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import app.authenticator.OperationType;
import app.error4.ClientException;
import resources.ViewIds;

/** The PIN authenticator through the app's UAF client, the engine and the ASM, the PIN typed on PINActivity. */
@RunWith(RobolectricTestRunner.class)
public class PinAuthenticatorTest {
    private static final String PIN = "4e4e#4015";
    /**
     * Indexed by digit value: KEYS[c - '0'] maps a character from '0' to '9' to its key view, so a
     * PIN must contain only digits or the lookup goes out of range.
     */
    private static final int[] KEYS = {ViewIds.key0, ViewIds.key1, ViewIds.key2, ViewIds.key3, ViewIds.key4,
            ViewIds.key5, ViewIds.key6, ViewIds.key7, ViewIds.key8, ViewIds.key9};

    private EngineDriver driver;
    /**
     * Counts PIN screens across every withPins call in one test, so a test can compare the count
     * before and after a request.
     */
    private int pinScreens;

    @Before
    public void setUp() {
        pinConfig(3);
        driver = new EngineDriver();
    }

    /**
     * Replaces the whole pinConfig value; the lockout period is the only part the tests vary.
     */
    private static void pinConfig(int lockoutPeriod) {
        AppSDKConfig.getInstance(RuntimeEnvironment.getApplication()).set(AppSDKConfig.Key.pinConfig,
                JsonParser.parseString("{\"minLength\":4,\"maxLength\":4,\"maxFalseAttempts\":2,\"lockoutPeriod\":" + lockoutPeriod + "}"));
    }

    /** Runs the operation, typing the PINs in turn on the PIN screen; each PIN but the last must leave the screen open. */
    private String withPins(OperationType operation, String message, String... pins) throws Exception {
        // One queue shared by every PIN screen of this operation; a screen keeps taking PINs until
        // it finishes or the queue is empty.
        Deque<String> toType = new ArrayDeque<>(Arrays.asList(pins));
        String response = driver.process(operation, message, started -> {
            if (!EngineDriver.starts(started, PINActivity.class)) {
                return;
            }
            pinScreens++;
            Activity pinScreen = Robolectric.buildActivity(PINActivity.class, started).setup().get();
            // After each PIN the main looper is idled so the screen can react before the next PIN
            // is typed; for example, with "1111", "2580" the first PIN is refused and the screen
            // stays open for the second.
            while (!toType.isEmpty() && !pinScreen.isFinishing()) {
                for (char digit : toType.pop().toCharArray()) {
                    pinScreen.findViewById(KEYS[digit - '0']).performClick();
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A screen still open when the queue runs out is backed out of, so the operation ends
            // instead of waiting for more input.
            if (!pinScreen.isFinishing()) {
                pinScreen.onBackPressed();
            }
        });
        // Any PIN left over means a screen finished early or never opened; the assertion catches
        // this case.
        assertEquals("PINs not typed", 0, toType.size());
        return response;
    }

    /** An activity proxy as an app's screen makes it, with its worker activity running. */
    public static ActivityProxy workerProxy() {
        // A plain Activity is the host screen; creating the proxy from it starts a WorkerActivity,
        // whose intent is taken from the application shadow and built so the proxy has a running
        // worker.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityProxy proxy = ActivityProxy.createFromActivity(host);
        Intent worker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WorkerActivity.class, worker).setup();
        return proxy;
    }

    @Test
    public void registersAndSignsWithThePinTyped() throws Exception {
        // Registration takes two PINs on one screen and authentication takes one; the key ID the
        // server accepts the signature for must be the one it registered.
        String keyId = driver.server.finishRegistration(withPins(OperationType.REG, driver.server.registrationRequest("alice", PIN), "2580", "2580"));
        assertEquals(keyId, driver.server.finishAuthentication(withPins(OperationType.AUTH, driver.server.authenticationRequest(PIN), "2580")));
    }

    @Test
    public void wrongPinsAreRefusedAndLockUntilTheLockoutPeriodEnds() throws Exception {
        String keyId = driver.server.finishRegistration(withPins(OperationType.REG, driver.server.registrationRequest("alice", PIN), "2580", "2580"));
        // A wrong PIN is refused on the screen; the right one then signs and clears the count, so the
        // next wrong PIN is again the first of two.
        for (int i = 0; i < 2; i++) {
            assertEquals(keyId, driver.server.finishAuthentication(withPins(OperationType.AUTH, driver.server.authenticationRequest(PIN), "1111", "2580")));
        }
        // Two wrong PINs in a row reach maxFalseAttempts of 2, so the operation fails with
        // ClientException and the lockout begins.
        assertThrows(ClientException.class, () -> withPins(OperationType.AUTH, driver.server.authenticationRequest(PIN), "1111", "1112"));
        // Locked: refused before any PIN screen opens.
        int screens = pinScreens;
        assertThrows(ClientException.class, () -> withPins(OperationType.AUTH, driver.server.authenticationRequest(PIN)));
        assertEquals(screens, pinScreens);
        // The lockout period (3 s) over, the PIN signs again.
        Thread.sleep(3100);
        assertEquals(keyId, driver.server.finishAuthentication(withPins(OperationType.AUTH, driver.server.authenticationRequest(PIN), "2580")));
    }

    @Test
    public void withoutALockoutPeriodTheLastWrongPinErasesTheRegistrations() throws Exception {
        // Overwrites setUp's lockout period of 3 with 0 before any operation runs.
        pinConfig(0);
        withPins(OperationType.REG, driver.server.registrationRequest("alice", PIN), "2580", "2580");
        // The AndroidKeyStore size after registration, so the erase shows up as exactly one key
        // fewer.
        int keys = AsmSilentTest.aliases();
        assertThrows(ClientException.class, () -> withPins(OperationType.AUTH, driver.server.authenticationRequest(PIN), "1111", "1112"));
        assertEquals(keys - 1, AsmSilentTest.aliases());
        // Nothing left to sign with: refused before any PIN screen opens.
        int screens = pinScreens;
        assertThrows(ClientException.class, () -> withPins(OperationType.AUTH, driver.server.authenticationRequest(PIN)));
        assertEquals(screens, pinScreens);
    }
}
