package com.rensatec.ui.component.menu

import android.os.Looper
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.list.items.IconListItem
import app.list.items.SubtitledListItem
import app.webview.EventBus
import app.webview.EventListener
import com.rensatec.GEMA.global.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SlideMenuViewTest {

    class Screen : AppCompatActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    private val events = mutableListOf<Pair<String, Any?>>()
    private val listener = EventListener { _, key, data -> events.add(key to data) }

    @After
    fun tearDown() = EventBus.removeListener(listener)

    private fun item(id: Int, text: String) =
        IconListItem(id, "r$id", R.drawable.ic_help, text, null, false, false, null, false)

    /** The menu shows its header and items, opens and closes, a tapped item is published, and a selected header shows checked. */
    @Test
    fun menuOpensClosesAndPublishesTappedItem() {
        val activity = Robolectric.buildActivity(Screen::class.java).setup().get()
        val menu = SlideMenuView(activity)
        activity.setContentView(menu)
        EventBus.addListener(listener)

        menu.headerItem = SubtitledListItem(1000, "header", "ACME Corp")
        val help = item(1003, "Help")
        menu.items = listOf(item(1001, "Settings"), help)
        menu.footerItem = item(1100, "Enter")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("ACME Corp", menu.findViewById<TextView>(R.id.header_title).text.toString())
        val recycler = menu.findViewById<RecyclerView>(R.id.menuRecycler)
        assertEquals(2, recycler.childCount)

        menu.openMenu()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(menu.isMenuOpened())
        menu.closeMenu()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(menu.isMenuOpened())
        assertEquals(listOf("menu-opening", "menu-opened", "menu-closing", "menu-closed"), events.map { it.first })

        events.clear()
        recycler.getChildAt(1).performClick()
        assertEquals("menu-item-click", events.single().first)
        assertSame(help, events.single().second)

        menu.headerItem = SubtitledListItem(1000, "header", "ACME Corp", checkable = false)
        menu.headerItem = SubtitledListItem(1000, "header", "ACME Corp", selected = true)
        assertTrue((menu.findViewById<View>(R.id.header) as Checkable).isChecked)
    }
}
