/*
 * Runs a Register with the device credential authenticator on a background thread while the test
 * thread plays the UI. The test thread idles the main looper, waits for KgActivity to be started,
 * builds it, and answers the confirm-credential activity it starts with RESULT_OK. The keyguard
 * shadow reports a secure keyguard and device before the ASM is made, and PinAuthenticatorTest's
 * worker proxy gives the ASM an ActivityProxy to start screens through. At the end the test
 * asserts the action of the intent that KgActivity launched.
 */
package com.dorrotro.android.client.asm.keyguard;

import static com.dorrotro.android.uaf.asm.AsmSilentTest.indexOf;
import static com.dorrotro.android.uaf.asm.AsmSilentTest.register;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorrotro.android.client.asm.authui.pin.PinAuthenticatorTest;
import com.dorrotro.android.client.asm.core.uaf.AsmFactory;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.AppUtils;
import com.dorrotro.android.uaf.asm.ASM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.FutureTask;

import devicekeystore.AndroidKeyStoreProvider;

/** The device credential authenticator: registration goes through the device's confirm-credential screen. */
@RunWith(RobolectricTestRunner.class)
public class KgAuthenticatorTest {
    @Test
    public void registrationAsksForTheDeviceCredential() throws Exception {
        AndroidKeyStoreProvider.install();
        AppUtils.setSignature("0102030405060708");
        Context context = RuntimeEnvironment.getApplication();
        // Both flags are set before createAsmInstance, so the ASM is made on a device that has a
        // secured lock screen.
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        ASM asm = AsmFactory.createAsmInstance(context);
        ActivityProxy proxy = PinAuthenticatorTest.workerProxy();
        int index = indexOf(asm, "4e4e#4021");

        // Register waits on screens that this thread must drive, so it runs as a FutureTask on
        // another thread.
        FutureTask<byte[][]> registration = new FutureTask<>(() -> register(asm, index, proxy));
        new Thread(registration).start();
        String credentialScreen = null;
        while (!registration.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Each poll takes one started intent off the queue; any intent that is not for
            // KgActivity is dropped.
            if (started != null && started.getComponent() != null && started.getComponent().getClassName().equals(KgActivity.class.getName())) {
                Activity kg = Robolectric.buildActivity(KgActivity.class, started).setup().get();
                ShadowActivity.IntentForResult confirm = shadowOf(kg).getNextStartedActivityForResult();
                credentialScreen = confirm.intent.getAction();
                // Feeding RESULT_OK back to KgActivity as the confirm screen's result lets the
                // registration continue; the recorded action is checked after it ends.
                shadowOf(kg).receiveResult(confirm.intent, Activity.RESULT_OK, null);
            }
            // A 5 ms pause between polls keeps the loop from spinning while the registration
            // thread works.
            Thread.sleep(5);
        }
        // get() rethrows any failure from register, such as a failed status assertion, wrapped in
        // an ExecutionException.
        registration.get();
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, credentialScreen);
    }
}
