package app.extensions

import android.view.ContextThemeWrapper
import android.widget.Button
import android.widget.TextView
import android.view.View
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.ui.dialog.HalfModalErrorDialog
import com.google.android.material.textfield.TextInputLayout
import com.rensatec.GEMA.global.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ErrorViewsTest {

    /** The half modal error shows only the parts it is given; its button runs the action and closes it. */
    @Test
    fun halfModalErrorShowsGivenPartsAndClosesOnAction() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var tapped = 0
        activity.showHalfModalErrorDialog(title = "No connection", description = null,
            firstButtonLabel = "Retry", firstAction = { tapped++ })
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag("HalfModalErrorDialogFragment") as HalfModalErrorDialog
        val view = dialog.requireView()
        assertEquals("No connection", view.findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.descriptionTextView).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.secondButton).visibility)
        view.findViewById<Button>(R.id.firstButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, tapped)
        assertNull(activity.supportFragmentManager.findFragmentByTag("HalfModalErrorDialogFragment"))
    }

    /** An input's error carries the message after the warning icon, and clears. */
    @Test
    fun textInputErrorShowsAndClears() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val input = TextInputLayout(context)
        input.showError("Enter your company code", context)
        assertTrue(input.error.toString().endsWith(" Enter your company code"))
        input.clearError()
        assertNull(input.error)
    }
}
