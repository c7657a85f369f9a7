package com.dorrotro.android.passportsdksvc

import android.content.Intent
import android.os.Looper
import com.dorrotro.android.client.utils.WorkerActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The "passportsdkparams" request runs the named AppSDKPlus method and answers with its result type. */
@RunWith(RobolectricTestRunner::class)
class PassportSDKIntentActivityTest {
    private fun resultTypeFor(params: String): String {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, PassportSDKIntentActivity::class.java).putExtra(PassportSDKIntentActivity.PASSPORT_SDK_PARAMS, params)
        val activity = Robolectric.buildActivity(PassportSDKIntentActivity::class.java, intent).setup().get()
        val deadline = System.currentTimeMillis() + 20_000
        while (shadowOf(activity).resultIntent == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == WorkerActivity::class.java.name }
                ?.let { Robolectric.buildActivity(WorkerActivity::class.java, it).setup() }
            Thread.sleep(5)
        }
        val message = JSONObject(shadowOf(activity).resultIntent.getStringExtra("message")!!)
        return JSONObject(message.getString(PassportSDKIntentActivity.UAF_PROTOCOL_MESSAGE)).getString(PassportSDKIntentActivity.RESULT_TYPE)
    }

    @Test
    fun runsTheNamedMethodAndRefusesAnUnknownOne() {
        // Without an app ID, clearing local registrations has nothing to clear.
        assertEquals("SUCCESS", resultTypeFor("""{"method":"clearLocalRegistrations","protocolType":"UAF"}"""))
        assertEquals("PROTOCOL_ERROR", resultTypeFor("""{"method":"CLEAR_LOCAL_REGISTRATIONS","protocolType":"UAF"}"""))
    }
}
