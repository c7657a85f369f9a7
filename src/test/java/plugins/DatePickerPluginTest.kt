package plugins

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.result6.CommandError
import app.ui.picker.DatePickerModule
import com.google.android.material.datepicker.MaterialDatePicker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DatePickerPluginTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val page = PageCalls(DatePickerModule(), activity)

    private fun shownPicker(params: String): Pair<String, MaterialDatePicker<*>> {
        val id = page.send("get", params)
        shadowOf(Looper.getMainLooper()).idle()
        return id to activity.supportFragmentManager.fragments.single() as MaterialDatePicker<*>
    }

    @Test
    fun getShowsThePickerAndRepliesThePickedDateInThePagesFormat() {
        val (id, picker) = shownPicker("""{"dateFormat":"dd/MM/yyyy","defaultDate":"09/03/2024","minDate":"01/03/2024"}""")
        picker.requireDialog().findViewById<android.view.View>(com.google.android.material.R.id.confirm_button)!!.performClick()
        assertEquals("09/03/2024", page.reply(id).getJSONObject("payload").getString("selectedDate"))
    }

    @Test
    fun cancellingBadDatesAndNoScreenGetTheirErrors() {
        val (id, picker) = shownPicker("""{"defaultDate":"2024-03-09"}""")
        picker.requireDialog().cancel()
        assertEquals(CommandError.ErrorCanceled.code, page.reply(id).errorCode())
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("get", """{"dateFormat":"yyyy-MM-dd"}""").errorCode())
        assertEquals(CommandError.ErrorMalformedParam.code, page.call("get", """{"defaultDate":"2024-13-45"}""").errorCode())
        page.activities.setActivity(null)
        assertEquals(CommandError.ErrorNotAvailable.code, page.call("get", """{"defaultDate":"2024-03-09"}""").errorCode())
    }
}
