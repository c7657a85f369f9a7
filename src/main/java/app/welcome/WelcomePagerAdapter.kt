/*
 * Feeds welcome pages from the view model into a ViewPager, one inflated layout per position. The
 * view model decides the count and which page each position shows; this adapter only inflates,
 * binds and removes views. Its observers redraw the pager whenever pages, modes or the current
 * mode change.
 */
package app.welcome

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.ui.style.ContextUtils.findLifecycleOwner
import com.rensatec.component.ui.welcome.pager.WelcomePageLayout

@Suppress("DEPRECATION")
internal class WelcomePagerAdapter(private val context: Context, private val viewModel: WelcomeViewModel) : PagerAdapter() {

    init {
        // Every change of either list refreshes the pager, an emptied one too, as the count follows both.
        viewModel.getPageList().observe(findLifecycleOwner(context), ::onPagesChanged)
        viewModel.getModeList().observe(findLifecycleOwner(context), ::onPagesChanged)
        // A mode switch can change which pages are visible and in what order, so it refreshes too.
        viewModel.getCurrentMode().observe(findLifecycleOwner(context)) {
            notifyDataSetChanged()
        }
    }

    private fun onPagesChanged(list: List<*>?) = refreshPages(list)

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)

    override fun getCount() = viewModel.count

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        // Inflated detached and added below, so destroyItem can remove this same view.
        val layout = inflater.inflate(com.rensatec.appcomponenttoolkit.welcome.R.layout.welcome_page, container, false) as WelcomePageLayout
        layout.bind(page = pageAt(position), index = position)
        container.addView(layout)
        return layout
    }

    /**
     * The view itself is the key returned by instantiateItem, so identity is enough.
     */
    override fun isViewFromObject(view: View, obj: Any) = view == obj

    private fun pageAt(position: Int) = viewModel[position]

    private fun refreshPages(list: List<*>?) {
        notifyDataSetChanged()
    }
}
