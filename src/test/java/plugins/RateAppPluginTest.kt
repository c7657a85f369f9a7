package plugins

import android.app.Activity
import app.result6.CommandError
import app.review.ReviewPlugin
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RateAppPluginTest {

    @Test
    fun rateAppAsksPlayForTheReviewFlowOverThePage() {
        val page = PageCalls(ReviewPlugin(), Robolectric.buildActivity(Activity::class.java).setup().get())
        // No Play Store on the test device: Play's review service can't be reached.
        assertEquals(CommandError.ErrorDefault.code, page.call("rateapp").errorCode())
        page.activities.setActivity(null)
        assertEquals(CommandError.ErrorNotAvailable.code, page.call("rateapp").errorCode())
    }
}
