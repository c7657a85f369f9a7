package com.dorrotro.android.client.asm.authui.pin;

import static com.dorrotro.android.uaf.asm.AsmSilentTest.APP_ID;
import static com.dorrotro.android.uaf.asm.AsmSilentTest.FINAL_CHALLENGE;
import static com.dorrotro.android.uaf.asm.AsmSilentTest.authenticate;
import static com.dorrotro.android.uaf.asm.AsmSilentTest.call;
import static com.dorrotro.android.uaf.asm.AsmSilentTest.indexOf;
import static com.dorrotro.android.uaf.asm.AsmSilentTest.register;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.dorrotro.android.client.asm.core.uaf.AsmFactory;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.AppUtils;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.client.utils.WorkerActivity;
import com.dorrotro.android.uaf.asm.ASM;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import devicekeystore.AndroidKeyStoreProvider;
import resources.ViewIds;

/** The PIN authenticator through the ASM, the PIN typed on PINActivity. */
@RunWith(RobolectricTestRunner.class)
public class PinAuthenticatorTest {
    private static final int[] KEYS = {ViewIds.key0, ViewIds.key1, ViewIds.key2, ViewIds.key3, ViewIds.key4,
            ViewIds.key5, ViewIds.key6, ViewIds.key7, ViewIds.key8, ViewIds.key9};

    private ActivityProxy proxy;

    /** Runs an ASM call on a worker thread while this (main) thread shows the screens and types the PINs. */
    private <T> T withScreens(Callable<T> asmCall, String... pins) throws Exception {
        Deque<String> toType = new ArrayDeque<>(java.util.Arrays.asList(pins));
        FutureTask<T> task = new FutureTask<>(asmCall);
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null && started.getComponent().getClassName().equals(PINActivity.class.getName())) {
                Activity pinScreen = Robolectric.buildActivity(PINActivity.class, started).setup().get();
                while (!toType.isEmpty() && !pinScreen.isFinishing()) {
                    for (char digit : toType.pop().toCharArray()) {
                        pinScreen.findViewById(KEYS[digit - '0']).performClick();
                    }
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            Thread.sleep(5);
        }
        return task.get();
    }

    /** An activity proxy as an app's screen makes it, with its worker activity running. */
    public static ActivityProxy workerProxy() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityProxy proxy = ActivityProxy.createFromActivity(host);
        Intent worker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(WorkerActivity.class, worker).setup();
        return proxy;
    }

    @Test
    public void registersAndSignsWithThePinTypedAndLocksAfterWrongPins() throws Exception {
        AndroidKeyStoreProvider.install();
        AppUtils.setSignature("0102030405060708");
        AppSDKConfig.getInstance(RuntimeEnvironment.getApplication()).set(AppSDKConfig.Key.pinConfig,
                JsonParser.parseString("{\"minLength\":4,\"maxLength\":4,\"maxFalseAttempts\":2,\"lockoutPeriod\":60}"));
        ASM asm = AsmFactory.createAsmInstance(RuntimeEnvironment.getApplication());
        proxy = workerProxy();
        int index = indexOf(asm, "4e4e#4015");

        byte[][] registration = withScreens(() -> register(asm, index, proxy), "2580", "2580");
        withScreens(() -> authenticate(asm, index, registration, proxy), "2580");

        String keyId = Base64.encodeToString(registration[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        String args = "{\"appID\":\"" + APP_ID + "\",\"keyIDs\":[\"" + keyId + "\"],\"finalChallenge\":\"" + FINAL_CHALLENGE + "\"}";
        JsonObject wrong = withScreens(() -> call(asm, "Authenticate", index, args, proxy), "1111", "1112");
        assertEquals(Outcome.USER_LOCKOUT.getUafAsmStatusCode(), wrong.get("statusCode").getAsShort());
        // Locked: refused before any PIN screen opens.
        JsonObject locked = withScreens(() -> call(asm, "Authenticate", index, args, proxy));
        assertEquals(Outcome.USER_LOCKOUT.getUafAsmStatusCode(), locked.get("statusCode").getAsShort());
    }
}
