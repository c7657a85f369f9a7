/*
 * Runs a UAF operation end to end under Robolectric. The app's biometric client works on a worker
 * thread, and the local UAF server makes the requests and checks the responses. The calling thread
 * pumps the main looper and answers the activities the client starts. The constructor readies the
 * key store, resets the process-wide ASM and gives the package a signature before the server is
 * built.
 */
package com.dorrotro.android.client.asm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;

import com.dorrotro.android.client.asm.core.uaf.AsmFactory;
import com.dorrotro.android.client.utils.AppUtils;
import com.dorrotro.android.client.utils.WorkerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import app.authenticator.AuthProtocol;
import app.authenticator.OperationType;
import app.biometric.FidoBiometricAuthenticator;
import app.error4.ClientException;
import devicekeystore.AndroidKeyStoreProvider;
import uafserver.LocalUafServer;

/**
 * The app's UAF client as FidoSdk runs it (engine, then this app's ASM and its authenticators),
 * with the local UAF server on the other side; the authenticator's screens are handed to the test.
 */
public final class EngineDriver {
    /** Works the authenticator's UI: called on the main thread each turn with the screen just started, or null. */
    public interface Screens {
        void turn(Intent started) throws Exception;
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final LocalUafServer server;
    private final FidoBiometricAuthenticator client = new FidoBiometricAuthenticator(app);
    private final Activity activity;

    public EngineDriver() {
        AndroidKeyStoreProvider.install();
        // The ASM is made once per process; this test's device makes its own.
        ReflectionHelpers.setStaticField(AsmFactory.class, "asmInstance", null);
        // A device's package manager reports the app's signing certificate, which makes its facet ID.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("30820122")};
        // SigningInfo is built by reflection and its shadow given the same signatures, so both the
        // older and newer signature fields report this certificate.
        info.signingInfo = ReflectionHelpers.callConstructor(SigningInfo.class);
        shadowOf(info.signingInfo).setSignatures(info.signatures);
        server = new LocalUafServer(AppUtils.computeFacetID(app, null, AppUtils.Algorithm.SHA1));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the operation off the main thread, as the app does, while this thread runs the screens. */
    public String process(OperationType operation, String message, Screens screens) throws Exception {
        FutureTask<String> task = new FutureTask<>(() -> {
            client.initialize(AuthProtocol.UAF);
            // The call blocks the worker thread until the operation ends, and it returns the
            // response message the server then checks.
            return client.processOperation(activity, operation, message, false, false, null, null);
        });
        new Thread(task).start();
        // Each turn runs pending main-thread work, then takes the next started activity off
        // Robolectric's queue, so each intent is seen only once.
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null && started.getComponent().getClassName().equals(WorkerActivity.class.getName())) {
                // Worker activities are driven here, their lifecycle run with the started intent.
                // Every other turn, whether it has a screen or null, goes to the caller's screens.
                Robolectric.buildActivity(WorkerActivity.class, started).setup();
            } else {
                screens.turn(started);
            }
            // The short sleep lets the worker thread advance between turns.
            Thread.sleep(5);
        }
        try {
            return task.get();
        } catch (ExecutionException e) {
            // A ClientException from the worker is rethrown as itself so callers can expect it,
            // and any other failure stays wrapped in the ExecutionException.
            throw e.getCause() instanceof ClientException ? (ClientException) e.getCause() : e;
        }
    }

    /** True when the intent starts the given screen. */
    public static boolean starts(Intent intent, Class<? extends Activity> screen) {
        // Null intents and intents without a component never match.
        return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName());
    }
}
