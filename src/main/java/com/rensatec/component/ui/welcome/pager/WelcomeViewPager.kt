/*
 * Pages through welcome screens built from WelcomePageLayout children. Each setCurrentItem call
 * moves the pager and then visits every child page. The page whose pageIndex matches restarts its
 * animation, every other page is rewound, and then the listener is told. Any child of another type
 * fails the cast.
 */
package com.rensatec.component.ui.welcome.pager

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.welcome.WelcomePagerAdapter
import app.welcome.WelcomeViewModel

internal class WelcomeViewPager : ViewPager {

    /**
     * Only the page views the pager currently holds as children are visited. Pages not yet created
     * are not touched.
     */
    private inline fun forEachPage(crossinline action: (Int, WelcomePageLayout) -> Unit) = (0 until childCount).forEach {
        action(it, getChildAt(it) as WelcomePageLayout)
    }

    private fun notifyPageSelected(selectedIndex: Int) = forEachPage { index, page ->
        Log.d("ViewPager", "setCurrentItem $selectedIndex, page $index")
        if (page.pageIndex == selectedIndex) page.restartAnimation() else page.playAnimation()
    }.also {
        // The listener runs after all pages are updated and receives the index minus one. For
        // example, item 0 reports -1 and item 3 reports 2.
        pageSelectListener?.invoke(selectedIndex - 1)
    }

    private var pageSelectListener: ((Int) -> Unit)? = null

    var onSelectPageListener: ((Int) -> Unit)?
        get() = pageSelectListener
        set(value) { pageSelectListener = value }

    /**
     * Throws a NullPointerException if no adapter has been set.
     */
    override fun getAdapter(): PagerAdapter = super.getAdapter()!!

    private fun setupPagerAdapter(viewModel: WelcomeViewModel) {
        adapter = WelcomePagerAdapter(context, viewModel)
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        // super runs first so the pager has moved before the pages react.
        super.setCurrentItem(item, smoothScroll)
        notifyPageSelected(item)
    }

    internal constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
}
