/*
 * Tests the two ways another app reaches the ASM: AsmActivity started with a FIDO_OPERATION
 * intent, and AsmService bound through IUafAsmService. Each sends the same GetInfo request and
 * passes the answer to authenticators, which asserts status code 0 and a non-empty authenticator
 * list. setUp installs the key store provider and sets the app signature before every test, and
 * the activity test also drives the WorkerActivity the ASM starts.
 */
package com.dorrotro.android.client.asm.core.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;

import com.dorrotro.android.client.utils.AppUtils;
import com.dorrotro.android.client.utils.WorkerActivity;
import com.dorrotro.android.uaf.asm.service.IUafAsmService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import devicekeystore.AndroidKeyStoreProvider;

/** The ASM as other apps reach it: the intent activity and the bound service. */
@RunWith(RobolectricTestRunner.class)
public class AsmEntryPointsTest {
    /**
     * A GetInfo request with asmVersion 1.0, shared by both entry points.
     */
    private static final String GET_INFO = "{\"requestType\":\"GetInfo\",\"asmVersion\":{\"major\":1,\"minor\":0}}";

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        AppUtils.setSignature("0102030405060708");
    }

    /**
     * The response text is the failure message, so a non-zero statusCode shows the whole answer.
     */
    private static JsonObject authenticators(String response) {
        JsonObject json = JsonParser.parseString(response).getAsJsonObject();
        assertEquals(response, 0, json.get("statusCode").getAsInt());
        assertTrue(json.getAsJsonObject("responseData").getAsJsonArray("Authenticators").size() > 0);
        return json;
    }

    @Test
    public void theActivityAnswersACallerWithTheAsmResponse() throws Exception {
        Intent intent = new Intent("org.fidoalliance.intent.FIDO_OPERATION").putExtra("message", GET_INFO);
        ActivityController<AsmActivity> controller = Robolectric.buildActivity(AsmActivity.class, intent);
        // Set before create() because withoutACallerTheActivityCancels shows that the activity
        // decides during create whether it has a caller.
        shadowOf(controller.get()).setCallingActivity(new ComponentName("com.other.bank", "com.other.bank.Main"));
        controller.create();
        AsmActivity activity = controller.get();
        // The answer is not ready when create() returns; the loop polls every 20 ms for up to 20
        // s, starts any WorkerActivity the ASM asks for and idles the main looper so the result
        // can be posted.
        long end = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            Intent worker = shadowOf(activity).getNextStartedActivity();
            if (worker != null) {
                // The ASM works through a proxy activity, which Android would start.
                Robolectric.buildActivity(WorkerActivity.class, worker).setup();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        authenticators(shadowOf(activity).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void withoutACallerTheActivityCancels() {
        Intent intent = new Intent().putExtra("message", GET_INFO);
        AsmActivity activity = Robolectric.buildActivity(AsmActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void theBoundServiceAnswersTheCallingPackage() throws Exception {
        // Maps the uid that Binder reports for this thread to a package, which gives the service a
        // calling package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(Binder.getCallingUid(), "com.other.bank");
        AsmService service = Robolectric.buildService(AsmService.class).create().get();
        // asInterface on a binder from this process returns the stub itself, so sendRequest calls
        // the service directly and returns its answer synchronously.
        IUafAsmService asm = IUafAsmService.Stub.asInterface(service.onBind(new Intent("org.fidoalliance.aidl.FIDO_OPERATION")));
        authenticators(asm.sendRequest(GET_INFO));
    }
}
