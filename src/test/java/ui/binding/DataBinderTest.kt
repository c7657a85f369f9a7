/*
 * Binds several attribute maps, each giving a value and sometimes a type, onto one TextView and
 * checks each effect on the view.
 */
package ui.binding

import android.widget.TextView
import android.view.View
import android.text.InputType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataBinderTest {

    /** Text keys go to the text binders and view keys to the view binders; unknown keys are skipped. */
    @Test
    fun bindsTextAndViewAttributes() {
        val context = RuntimeEnvironment.getApplication()
        val view = TextView(context)
        // The unknown key sits in the same call, so the test also fails if bindView throws on it
        // instead of skipping it.
        DataBinder.bindView(context, view, mapOf(
            "text" to mapOf("type" to "literal", "value" to "Hello"),
            "input-type" to mapOf("value" to "numbers"),
            "text-color" to mapOf("type" to "literal", "value" to "#FF0000"),
            "visibility" to mapOf("value" to "gone"),
            "enable" to mapOf("value" to "false"),
            "no-such-key" to mapOf("value" to "x"),
        ))
        assertEquals("Hello", view.text.toString())
        assertEquals(InputType.TYPE_CLASS_NUMBER, view.inputType)
        // #FF0000 gives full alpha, so the expected color is 0xFFFF0000, which toInt turns into
        // the negative Int that Android color ints are.
        assertEquals(0xFFFF0000.toInt(), view.currentTextColor)
        assertEquals(View.GONE, view.visibility)
        assertFalse(view.isEnabled)
    }
}
