/*
 * Drives a full registration and then an authentication through EngineDriver with the fingerprint
 * authenticator of the given AAID, answering the fingerprint screen with a simulated successful
 * read. The sensor shadow is set up first: the hardware is detected and one finger is enrolled.
 * The fingerprint UI config and the SDK level are swapped only around
 * AsmFactory.createAsmInstance, and a finally block puts both back so later code sees the
 * defaults. The Screens callback runs for each activity the engine starts and acts only on
 * FpActivity.
 */
package com.dorrotro.android.client.asm.authui.fps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Looper;

import com.dorrotro.android.client.asm.EngineDriver;
import com.dorrotro.android.client.asm.core.uaf.AsmFactory;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

import app.authenticator.OperationType;

/** The fingerprint authenticator's own screen: FpMatcher, FpActivity and its dialog, the finger read by FingerprintManager. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintAuthenticatorTest {
    @Test
    public void registersAndSignsWithTheFingerOnTheFingerprintDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the ASM is made, so createAsmInstance runs against a package manager that
        // reports the fingerprint feature and a sensor that has a finger enrolled.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        AppSDKConfig config = AppSDKConfig.getInstance(app);
        // Kept so the finally block can restore the config value this test overwrites.
        JsonElement fingerprintUI = config.get(AppSDKConfig.Key.fingerprintUI);
        config.set(AppSDKConfig.Key.fingerprintUI, JsonParser.parseString("{\"defaults\":{\"biometric\":false}}"));
        EngineDriver driver = new EngineDriver();
        // An Android 10 phone whose fingerprint UI config turns BiometricPrompt off: the ASM made
        // there takes FpMatcher (Robolectric runs SDK 35 here, so only the ASM's making sees 29).
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            AsmFactory.createAsmInstance(app);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
            config.set(AppSDKConfig.Key.fingerprintUI, fingerprintUI);
        }
        // Called with each started intent; the main looper is idled after setup so the dialog's
        // pending work runs before the shadow reports a matched finger.
        EngineDriver.Screens touch = started -> {
            if (EngineDriver.starts(started, FpActivity.class)) {
                Robolectric.buildActivity(FpActivity.class, started).setup();
                shadowOf(Looper.getMainLooper()).idle();
                sensor.authenticationSucceeds();
            }
        };
        String aaid = "4e4e#4013";
        // finishRegistration returns the key ID the server stored; the authentication must name
        // that same key ID, so the signature has to come from the key registered here.
        String keyId = driver.server.finishRegistration(driver.process(OperationType.REG, driver.server.registrationRequest("alice", aaid), touch));
        assertEquals(keyId, driver.server.finishAuthentication(driver.process(OperationType.AUTH, driver.server.authenticationRequest(aaid), touch)));
    }
}
