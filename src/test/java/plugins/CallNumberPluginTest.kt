package plugins

import android.app.Activity
import android.content.Intent
import app.call.CallNumber
import app.result6.CommandError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallNumberPluginTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val page = PageCalls(CallNumber(), activity)

    @Test
    fun callNumberOpensTheDialerWithTheEscapedNumber() {
        assertTrue(page.call("callNumber", """{"number":"*21#","showUI":false}""").isSuccess())
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals("tel:*21%23", intent.dataString)
    }

    @Test
    fun malformedOrMissingNumbersAndNoActivityGetErrors() {
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("callnumber", """{"number":"abc"}""").errorCode())
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("callnumber").errorCode())
        page.activities.setActivity(null)
        assertEquals(CommandError.ErrorDefault.code, page.call("callnumber", """{"number":"555"}""").errorCode())
    }
}
