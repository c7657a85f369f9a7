/*
 * Starts PassportSDKIntentActivity with a passportsdkparams JSON that names a method, then reads
 * the result type from its answer. resultTypeFor runs the worker activities through UafHost until
 * the activity has a result intent. It then unwraps the message JSON, the UAF protocol message
 * inside it and the result type inside that.
 */
package com.dorrotro.android.passportsdksvc

import android.content.Intent
import fido.UafHost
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
        // Blocks until the result intent is set, letting any worker activities the request starts
        // run in the meantime.
        UafHost.runWorkersUntil(app) { shadowOf(activity).resultIntent != null }
        val message = JSONObject(shadowOf(activity).resultIntent.getStringExtra("message")!!)
        // There are two JSON layers: the message extra holds the protocol message as a string,
        // which is parsed again to read RESULT_TYPE.
        return JSONObject(message.getString(PassportSDKIntentActivity.UAF_PROTOCOL_MESSAGE)).getString(PassportSDKIntentActivity.RESULT_TYPE)
    }

    @Test
    fun runsTheNamedMethodAndRefusesAnUnknownOne() {
        // Without an app ID, clearing local registrations has nothing to clear.
        assertEquals("SUCCESS", resultTypeFor("""{"method":"clearLocalRegistrations","protocolType":"UAF"}"""))
        // The method name must match exactly; the upper-case form is not a known method and is
        // answered with PROTOCOL_ERROR.
        assertEquals("PROTOCOL_ERROR", resultTypeFor("""{"method":"CLEAR_LOCAL_REGISTRATIONS","protocolType":"UAF"}"""))
    }
}
