package app.welcome

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.welcome.exception.DuplicatePageException
import com.rensatec.component.ui.welcome.pager.WelcomeViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import resources.R

@RunWith(RobolectricTestRunner::class)
class WelcomePagerTest {

    private fun page(id: String, title: String) = Page(
        mapOf(
            "id" to id,
            "title" to mapOf("text" to mapOf("type" to "literal", "value" to title)),
            "description" to mapOf("text" to mapOf("type" to "literal", "value" to "$title."))
        )
    )

    private fun mode(name: String, vararg pages: String) = Mode(mapOf("name" to name, "pages" to pages.toList()))

    /** The pages set on the view model are paged with a wrap-around slot at each end, and an emptied list empties the pager. */
    @Test
    fun pagerShowsPagesWithWrapAroundSlots() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = WelcomeViewModel(activity.application)
        viewModel.setProperties(mapOf("pageList" to listOf(page("a", "A"), page("b", "B"), page("c", "C"))))

        val pager = WelcomeViewPager(activity, Robolectric.buildAttributeSet().build())
        pager.adapter = WelcomePagerAdapter(activity, viewModel)
        val selected = mutableListOf<Int>()
        pager.onSelectPageListener = { selected += it }
        activity.setContentView(LinearLayout(activity).apply { addView(pager, 600, 800) })
        pager.setCurrentItem(2, false)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(5, pager.adapter.count)
        assertEquals(listOf("C", "A", "B", "C", "A"), (0 until 5).map { viewModel[it].title!!["text"]!!["value"] })
        assertEquals(listOf(1), selected)
        val titles = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
        assertTrue(titles.toString(), "B" in titles)

        viewModel.setProperty2("pageList", emptyList<Page>())
        pager.requestLayout()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pager.adapter.count)
    }

    /** A mode picks and orders its pages; an ID that matches two pages is refused. */
    @Test
    fun modeOrdersPagesAndRefusesDuplicates() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = WelcomeViewModel(activity.application)
        viewModel.setProperties(mapOf(
            "pageList" to listOf(page("a", "A"), page("b", "B"), page("c", "C")),
            "modeList" to listOf(mode("first", "c", "a"), mode("second", "b")),
        ))
        assertEquals(emptyList<Page>(), viewModel.visiblePages)

        viewModel.setProperty2("currentMode", "first")
        assertEquals(listOf("c", "a"), viewModel.visiblePages.map { it.pageId })

        viewModel.setProperty2("pageList", listOf(page("a", "A"), page("c", "C"), page("c", "D")))
        try {
            viewModel.visiblePages
            throw AssertionError("duplicate page accepted")
        } catch (expected: DuplicatePageException) {
        }
    }
}
