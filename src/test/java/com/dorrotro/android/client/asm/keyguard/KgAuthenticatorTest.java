package com.dorrotro.android.client.asm.keyguard;

import static com.dorrotro.android.uaf.asm.AsmSilentTest.authenticate;
import static com.dorrotro.android.uaf.asm.AsmSilentTest.indexOf;
import static com.dorrotro.android.uaf.asm.AsmSilentTest.register;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.security.keystore.UserNotAuthenticatedException;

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

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import devicekeystore.AndroidKeyStoreProvider;

/** The device credential authenticator: registration goes through the device's confirm-credential screen. */
@RunWith(RobolectricTestRunner.class)
public class KgAuthenticatorTest {
    private static volatile boolean confirmed;

    @Test
    public void registrationAsksForTheDeviceCredential() throws Exception {
        ASM asm = keyguardAsm();
        ActivityProxy proxy = PinAuthenticatorTest.workerProxy();
        int index = indexOf(asm, "4e4e#4021");

        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, confirming(() -> register(asm, index, proxy)));
    }

    @Test
    public void signingAfterTheValidityWindowAsksForTheCredentialAgain() throws Exception {
        ASM asm = keyguardAsm();
        ActivityProxy proxy = PinAuthenticatorTest.workerProxy();
        int index = indexOf(asm, "4e4e#4021");
        byte[][][] registration = new byte[1][][];
        confirming(() -> registration[0] = register(asm, index, proxy));

        Provider expired = new Provider("ExpiredWindow", "1.0", "key store signatures refused until the credential is confirmed") { };
        expired.put("Signature.SHA256withECDSA", ExpiredWindowSignature.class.getName());
        Security.insertProviderAt(expired, 1);
        try {
            confirmed = false;
            assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, confirming(() -> authenticate(asm, index, registration[0], proxy)));
        } finally {
            Security.removeProvider("ExpiredWindow");
        }
    }

    private static ASM keyguardAsm() {
        AndroidKeyStoreProvider.install();
        AppUtils.setSignature("0102030405060708");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        return AsmFactory.createAsmInstance(context);
    }

    /** Runs the operation, confirming the device credential when it asks; returns the screen it asked with. */
    private static String confirming(Callable<?> operation) throws Exception {
        FutureTask<?> task = new FutureTask<>(operation);
        new Thread(task).start();
        String credentialScreen = null;
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null && started.getComponent().getClassName().equals(KgActivity.class.getName())) {
                Activity kg = Robolectric.buildActivity(KgActivity.class, started).setup().get();
                ShadowActivity.IntentForResult confirm = shadowOf(kg).getNextStartedActivityForResult();
                credentialScreen = confirm.intent.getAction();
                confirmed = true;
                shadowOf(kg).receiveResult(confirm.intent, Activity.RESULT_OK, null);
            }
            Thread.sleep(5);
        }
        task.get();
        return credentialScreen;
    }

    /** A device-credential key whose validity window has passed: it signs only once the credential is confirmed. */
    public static final class ExpiredWindowSignature extends Signature {
        private final Signature signature;

        public ExpiredWindowSignature() throws Exception {
            super("SHA256withECDSA");
            signature = Signature.getInstance("SHA256withECDSA", "SunEC");
        }

        @Override protected void engineInitSign(PrivateKey key) throws InvalidKeyException {
            if (!confirmed) {
                throw new UserNotAuthenticatedException();
            }
            signature.initSign(key);
        }

        @Override protected void engineInitVerify(PublicKey key) throws InvalidKeyException { signature.initVerify(key); }
        @Override protected void engineUpdate(byte b) throws SignatureException { signature.update(b); }
        @Override protected void engineUpdate(byte[] b, int off, int len) throws SignatureException { signature.update(b, off, len); }
        @Override protected byte[] engineSign() throws SignatureException { return signature.sign(); }
        @Override protected boolean engineVerify(byte[] sig) throws SignatureException { return signature.verify(sig); }
        @Override protected void engineSetParameter(String param, Object value) { throw new UnsupportedOperationException(); }
        @Override protected Object engineGetParameter(String param) { throw new UnsupportedOperationException(); }
    }
}
