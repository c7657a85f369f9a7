/*
 * Shows the "DatePicker" plugin's MaterialDatePicker on the started AppCompatActivity and checks
 * its replies. shownPicker sends a get without waiting for the answer and idles the main looper so
 * the dialog fragment is added. It returns the call id together with the picker. Each test then
 * confirms or cancels the dialog and reads the delayed reply by that id.
 */
package plugins

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.result6.CommandError
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.firebase.messaging.ShadowFirebaseMessaging
import com.rensatec.gema.global.App
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class, shadows = [ShadowFirebaseMessaging::class])
class DatePickerPluginTest {

    private lateinit var screen: AppCompatActivity
    private lateinit var page: PageCalls

    @Before
    fun start() {
        screen = startApp() as AppCompatActivity
        page = PageCalls("DatePicker")
    }

    /**
     * single() throws unless exactly one MaterialDatePicker is among the fragments, so a second
     * stray picker also fails the test.
     */
    private fun shownPicker(params: String): Pair<String, MaterialDatePicker<*>> {
        val id = page.send("get", params)
        shadowOf(Looper.getMainLooper()).idle()
        return id to screen.supportFragmentManager.fragments.filterIsInstance<MaterialDatePicker<*>>().single()
    }

    @Test
    fun getShowsThePickerAndRepliesThePickedDateInThePagesFormat() {
        val (id, picker) = shownPicker("""{"dateFormat":"dd/MM/yyyy","defaultDate":"09/03/2024","minDate":"01/03/2024"}""")
        picker.requireDialog().findViewById<android.view.View>(com.google.android.material.R.id.confirm_button)!!.performClick()
        // Confirming without changing anything replies the default date, written back in the
        // page's dd/MM/yyyy pattern.
        assertEquals("09/03/2024", page.reply(id).getJSONObject("payload").getString("selectedDate"))
    }

    @Test
    fun cancellingAndBadDatesGetTheirErrors() {
        val (id, picker) = shownPicker("""{"defaultDate":"2024-03-09"}""")
        // Cancelling the dialog answers the pending call with the canceled error.
        picker.requireDialog().cancel()
        assertEquals(CommandError.ErrorCanceled.code, page.reply(id).errorCode())
        // Two calls are refused as malformed: one gives a date format but no default date, and one
        // gives a date with month 13 and day 45.
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("get", """{"dateFormat":"yyyy-MM-dd"}""").errorCode())
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("get", """{"defaultDate":"2024-13-45"}""").errorCode())
    }
}
