/*
 * Hosts a slide-out menu (header, item list, shadow and footer) beside the screen content, and
 * keeps it in sync with a menu view model. The constructor inflates the layout, reads the gravity
 * attribute and injects a sliding root navigation. Observable properties rebuild their part of the
 * menu whenever they are set, and the view model's LiveData streams feed those properties and the
 * open and lock state. Open and close requests go through the view model and come back through the
 * toggle observer, which drives the navigation and moves accessibility focus between menu and
 * content.
 */
package com.rensatec.ui.component.menu

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.AbsSavedState
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData

import app.menu2.MenuAdapter

import callback.DragStateListener

import com.rensatec.cellswidgets.CellsTextView
import com.rensatec.ui.component.menu.view.recycler.MenuRecyclerView
import com.rensatec.ui.component.menu.view.recycler.item.HeaderMenuItemView
import com.rensatec.ui.component.menu.view.recycler.item.MenuItemView
import com.rensatec.ui.component.menu.view.recycler.item.ShadowView
import app.list.items.IconListItem as MenuItem
import app.list.items.SubtitledListItem as HeaderMenuItem

import app.ui.style.StyleResolver.StyleValue
import app.view.accessibility.activity
import app.view.accessibility.setMargins

import app.webview.ComponentFactory


import kotlin.math.abs
import kotlin.properties.Delegates

import navigation.SlidingRootGravity
import navigation.SlidingRootNav
import navigation.SlidingRootNavBuilder

import savedstate.MenuSavedState

import app.menu.MenuViewModel
import app.menu.R

import app.ui.style.ContextUtils
import app.ui.style.DimensionUtils
import app.ui.style.StyleResolver

class SlideMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
), DragStateListener {

    /**
     * Maps the integer gravity attribute to a side; any value other than 0 or 1 falls back to LEFT
     * in fromValue, so 5 gives LEFT.
     */
    private enum class SlidingGravity(val value: Int) {
        LEFT(0),
        RIGHT(1);

        companion object Factory {
            fun fromValue(value: Int) = values().firstOrNull { it.value == value } ?: LEFT
        }
    }

    private enum class AccessibilityFocus {
        MENU, CONTENT
    }

    /**
     * The view model is created at construction time from this view's id and context, before any
     * layout has been inflated.
     */
    private val viewModel =
        ComponentFactory.createComponent(id, context, MenuViewModel::class.java)

    /**
     * Each observable below runs its update method on every assignment, even when the new value
     * equals the old one; state re-binds the header, footer and adapter tag.
     */
    var state: String? by Delegates.observable<String?>(null) { _, _, _ -> refreshViews() }
    var headerItem: HeaderMenuItem? by Delegates.observable<HeaderMenuItem?>(null) { _, _, _ -> updateHeaderItem() }
    var items: List<MenuItem> by Delegates.observable<List<MenuItem>>(emptyList()) { _, _, _ -> updateItems() }
    var footerItem: MenuItem? by Delegates.observable<MenuItem?>(null) { _, _, _ -> updateFooterItem() }
    var shadowItemsCount: Int by Delegates.observable(0) { _, _, _ -> updateShadow() }
    var closeAccessibilityLabel: String? by Delegates.observable<String?>(null) { _, _, _ -> updateCloseLabel() }
    private var gravity = SlidingGravity.LEFT
    /**
     * These getters look the view up on every access and throw if the id is missing, so they are
     * only usable after the layout has been inflated in init.
     */
    private val close: View get() = findViewById(R.id.close)!!
    private val coordinator: View get() = findViewById(R.id.coordinator)!!
    private val contentFrame: ViewGroup get() = findViewById(R.id.contentFrame)!!
    private val header: HeaderMenuItemView get() = findViewById(R.id.header)!!
    private val headerText: CellsTextView get() = findViewById(R.id.headerText)!!
    private val headerTitle: View get() = findViewById(R.id.headerTitle)!!
    private val menuRecycler: MenuRecyclerView get() = findViewById(R.id.menuRecycler)!!
    private val shadow: ShadowView get() = findViewById(R.id.shadow)!!
    private val footer: MenuItemView get() = findViewById(R.id.footer)!!
    private lateinit var slidingRootNav: SlidingRootNav

    /**
     * The order matters: the themed context is needed to inflate, gravity must be read before
     * setupSlidingRoot and the padding helpers use it, and the recycler must hold its adapter
     * before the binder and observers can push items into it.
     */
    init {
        val themedContext = createThemeWrapper(context, attrs)
        inflate(themedContext, R.layout.slide_menu, this)
        readStyleAttributes(themedContext, attrs)
        setupSlidingRoot(themedContext)
        setupCloseButton()
        setupHeaderItemPadding()
        setupMenuRecycler()
        setupFooterItemPadding()
        resetToContent()
        SlideMenuBinder.bind(this, viewModel)
        observeViewModel()
    }

    @SuppressLint("CustomViewStyleable")
    private fun readStyleAttributes(context: Context, attrs: AttributeSet?) {
        // Without attributes the default LEFT gravity is kept.
        attrs ?: return
        val a = context.obtainStyledAttributes(attrs, R.styleable.Menu, 0, 0)
        val gravityValue =
            a.getInt(R.styleable.Menu_gravity, gravity.value)
        gravity = SlidingGravity.fromValue(gravityValue)
        a.recycle()
    }

    private fun setupCloseButton() {
        // Close sends a close request to the view model; its clickability is switched on only
        // while the menu is open, in toggle.
        close.setOnClickListener { viewModel.setToggleAnimated(false) }
        close.isClickable = false
    }

    private fun setupFooterItemPadding() = footer.apply {
        setPadding(
            getItemPaddingLeft(),
            paddingTop,
            getItemPaddingRight(),
            paddingBottom
        )
    }

    private fun setupHeaderItemPadding() = header.apply {
        setPadding(
            getItemPaddingLeft(),
            paddingTop,
            getItemPaddingRight(),
            paddingBottom
        )
    }

    /**
     * The adapter starts with an empty list; items arrive later through updateItems. The left and
     * right padding depend on gravity, so both are fixed once here.
     */
    private fun setupMenuRecycler() = menuRecycler.apply {
        adapter = MenuAdapter(
            getItemPaddingLeft(),
            getItemPaddingRight(),
            emptyList(),
            state
        ).apply {
            onItemClickListener = { item ->
                if (item.checkable) {
                    // Selecting a checkable list item unchecks the header, so only one of them
                    // shows as selected.
                    this@SlideMenuView.header.isChecked = false
                }
                viewModel.publishItemClick(item)
            }
        }
    }

    private fun setupSlidingRoot(context: Context) {
        val gravity = if (gravity == SlidingGravity.LEFT) {
            SlidingRootGravity.LEFT
        } else {
            SlidingRootGravity.RIGHT
        }
        val menuView =
            inflate(context, R.layout.slide_menu_sidebar, null)
        // The content is scaled to 0.8 while the menu is open and stays clickable; this view
        // receives drag state callbacks.
        slidingRootNav =
            SlidingRootNavBuilder(activity)
                .withContentView(this)
                .withMenuView(menuView)
                .withGravity(gravity)
                .withContentClickableWhenMenuOpened(true)
                .addDragStateListener(this)
                .withRootViewScale(0.8f)
                .withDragDistancePx(getMenuDraggableDistancePx())
                .inject()
    }

    private fun updateHeaderItem() = header.run {
        // A null header hides and resets the header view; otherwise it is bound with the current
        // state and its checked flag follows the item's checkable flag.
        when (val item = headerItem) {
            null -> {
                isVisible = false
                reset()
            }
            else -> {
                isChecked = item.checkable
                isVisible = true
                bind(item, state)
                setOnClickListener {
                    // The header is checked before the click is published, and list selection is
                    // cleared only if it is still checked afterwards, which leaves room for the
                    // publish call to uncheck it first.
                    isChecked = true
                    viewModel.publishHeaderClick(item)
                    if (isChecked) {
                        clearSelection()
                    }
                }
            }
        }

        // The third line click is published as a copy whose text is the text shown in the tapped
        // view, and only when a third line item exists.
        this@SlideMenuView.headerTitle.setOnClickListener {
            val item = headerItem?.thirdLine
            if (it is CellsTextView && item != null) {
                viewModel.publishThirdLineClick(
                    item.copy(text = it.text.toString())
                )
            }
        }
        // A header change moves the list's top space, which in turn changes the bottom margin and
        // the shadow height.
        updateRecyclerTopSpace()
    }

    private fun updateItems() = menuRecycler.apply {
        // An empty list hides the recycler, and because notifyDataSetChanged redraws every row,
        // the footer overlap is checked again afterwards.
        isVisible = items.isNotEmpty()
        adapter.data = items
        adapter.notifyDataSetChanged()
        setUpRecycleViewMarginBottom()
    }

    private fun updateFooterItem() = footer.run {
        when (val item = footerItem) {
            null -> {
                isVisible = false
            }
            else -> {
                isVisible = true
                bind(item, state)
                setOnClickListener {
                    // Works like the header click: the footer is checked, the click is published,
                    // and list selection is cleared if it is still checked.
                    isChecked = true
                    viewModel.publishItemClick(item)
                    if (isChecked) {
                        clearSelection()
                    }
                }
            }
        }
        setUpRecycleViewMarginBottom()
    }

    // Stretches the shadow down to the last shadowed menu entry once the list is laid out
    private fun updateShadow() {
        // Scrolling to the top first makes child index i match item i, so the child lookup below
        // finds the right row.
        menuRecycler.scrollToTop()
        shadow.reset()
        // Posted so that children and positions are laid out; for example, shadowItemsCount 3 uses
        // child 2 and sets the height to half the triangle height plus the recycler top plus that
        // child's bottom.
        post {
            if (shadowItemsCount > 0) {
                val lastIndex = shadowItemsCount - 1
                when {
                    // When fewer rows are attached than the count needs, the shadow keeps the
                    // height left by reset.
                    lastIndex >= menuRecycler.childCount -> return@post
                    else -> {
                        (menuRecycler.getChildAt(lastIndex) ?: return@post).let { child ->
                            val margin =
                                shadow.triangleHeight / 2

                            shadow.layoutParams.height =
                                margin + menuRecycler.top + child.bottom
                        }
                    }
                }
            } else {
                shadow.layoutParams.height = 0
            }
            shadow.requestLayout()
        }
    }

    private fun lock(locked: Boolean?) {
        // A null lock value means unlocked.
        slidingRootNav.setMenuLocked(locked ?: false)
    }

    private fun <T> observeData(data: LiveData<T>, action: (T) -> Unit) {
        // The current value is applied at once, so the view is filled even before the lifecycle
        // owner delivers it.
        data.value?.let(action)
        data.observe(ContextUtils.findLifecycleOwner(context)) {
            action(it)
        }
    }

    private fun updateCloseLabel() {
        close.contentDescription =
            closeAccessibilityLabel
    }

    /**
     * Clears the header binding, the list scroll position and the shadow in one step.
     */
    private fun clearItemViews() {
        header.reset()
        menuRecycler.scrollToTop()
        shadow.reset()
    }

    // Keeps the last list entries from being hidden behind a visible footer
    private fun setUpRecycleViewMarginBottom() {
        // Posted so that bottom and footer.top are laid out values; when the list's bottom plus
        // its margin goes past a visible footer's top, the list gets a bottom margin of the footer
        // height plus its top and bottom margins, and otherwise the margin is 0.
        post {
            menuRecycler.apply {
                val recyclerLp =
                    layoutParams as ViewGroup.MarginLayoutParams
                val recyclerBottom =
                    bottom + recyclerLp.bottomMargin

                when {
                    recyclerBottom > this@SlideMenuView.footer.top &&
                            this@SlideMenuView.footer.isVisible -> {
                        val footerLp =
                            this@SlideMenuView.footer.layoutParams as ViewGroup.MarginLayoutParams

                        val margin = footerLp.run {
                            this@SlideMenuView.footer.height + topMargin + bottomMargin
                        }
                        setMargins(bottom = margin)
                    }
                    else -> {
                        setMargins(bottom = 0)
                    }
                }
            }
        }

    }

    private fun observeViewModel() = viewModel.run {
        // Toggle and lock values go to the navigation, while the remaining values update
        // properties or header parts, each once now and again on every change.
        observeData(toggleState, this@SlideMenuView::toggle)
        observeData(locked, this@SlideMenuView::lock)
        observeData(state) { this@SlideMenuView.state = it }
        observeData(headerText) { this@SlideMenuView.headerText.text = it }
        observeData(featured, this@SlideMenuView::setupFeaturedItems)

        observeData(subheaderText) {
            header?.setSubheaderItemText(it)
        }

        observeData(thirdLineText) {
            header?.setThirdLineItemText(it)
        }
        observeData(headerInitials) {
            header.setInitials(it)
        }
    }

    /**
     * Pushes the new state into the adapter tag and re-binds the header and footer, each only if
     * it is set.
     */
    private fun refreshViews() = apply {
        menuRecycler.adapter.itemTag = state
        headerItem?.let {
            header.bind(it, state)
        }
        footerItem?.let {
            footer.bind(it, state)
        }
    }

    private fun toggle(toggled: Boolean?) {
        // A null toggle value, such as before any request, leaves the menu as it is.
        if (toggled == null) return
        val focus = if (toggled) {
            close?.isClickable = true
            slidingRootNav.openMenu()
            AccessibilityFocus.MENU
        } else {
            close?.isClickable = false
            slidingRootNav.closeMenu()
            AccessibilityFocus.CONTENT
        }
        // Focus changes after the open or close call, so accessibility matches the side that is
        // now meant to be shown.
        sendAccessibilityFocus(focus)
    }

    // Part of the screen width that lies outside a 320dp wide menu
    private fun getDraggableLayoutPercentageWidth() =
        abs(1 - 320 /
                (resources.displayMetrics.widthPixels / (resources.displayMetrics.densityDpi / 160f)))

    /**
     * With 1080 px width at 480 dpi the screen is 360 dp, so the fraction is abs(1 - 320/360),
     * about 0.111; the left padding is 32 dp (96 px) plus this view's left padding for LEFT
     * gravity, or plus about 120 px for RIGHT, which clears the uncovered strip.
     */
    private fun getItemPaddingLeft() =
        DimensionUtils.dpToPx(resources, 32f)
            .toInt() + when (gravity) {
            SlidingGravity.LEFT -> paddingLeft
            else ->
                (resources.displayMetrics.widthPixels *
                        getDraggableLayoutPercentageWidth()).toInt()
        }

    /**
     * Mirrors the left padding with a 16 dp base; for LEFT gravity on the 1080 px screen above
     * this gives 48 + 120 = 168 px.
     */
    private fun getItemPaddingRight() =
        DimensionUtils.dpToPx(resources, 16f)
            .toInt() + when (gravity) {
            SlidingGravity.LEFT ->
                (resources.displayMetrics.widthPixels *
                        getDraggableLayoutPercentageWidth()).toInt()
            else -> paddingRight
        }

    /**
     * On a 1080 px screen: width 864, (1080 - 864) / 2 + 864 = 972, minus 0.111 × 1080 ≈ 120, so
     * the drag distance is about 852 px.
     */
    private fun getMenuDraggableDistancePx() =
        (resources.displayMetrics.widthPixels.let {
            val width = it * 0.8f
            val dragDistance = ((it - width) / 2) + width
            dragDistance - (getDraggableLayoutPercentageWidth() * it)
        }).toInt()

    /**
     * Each map entry sets the featured flag of the item at that adapter position.
     */
    private fun setupFeaturedItems(featured: Map<Int, Boolean>) =
        setFeaturedItems(featured)

    private fun updateRecyclerTopSpace() = menuRecycler.apply {
        val params = layoutParams as CoordinatorLayout.LayoutParams
        // With a visible header the list fills its parent and reserves top space equal to the
        // header's top margin, measured height and its space value, so the header is measured here
        // without constraints; without a header the list wraps its content with no top space.
        params.height = if (this@SlideMenuView.header.isVisible) {
            this@SlideMenuView.header.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            val lp =
                this@SlideMenuView.header.layoutParams as ViewGroup.MarginLayoutParams
            topSpace = (
                lp.topMargin + this@SlideMenuView.header.measuredHeight + this@SlideMenuView.header.space
            )
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            topSpace = 0
            ViewGroup.LayoutParams.WRAP_CONTENT
        }
        setUpRecycleViewMarginBottom()
        updateShadow()
    }

    private fun setFeaturedItems(featuredItems: Map<Int, Boolean>?) {
        featuredItems?.forEach {
            setItemFeatured(it.key, it.value)
        }
    }

    // Children added after the menu layout is inflated go into the content frame
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // The content frame exists only after inflation; before that, and for SlidingRootNav
        // children, views go to this layout itself, while later children such as those declared in
        // XML land in the content frame.
        if (findViewById<View?>(R.id.contentFrame) != null &&
            child !is SlidingRootNav
        ) {
            contentFrame.addView(child, index, params)
        } else {
            super.addView(child, index, params)
        }
    }

    /**
     * Only one side is visible to accessibility services at a time; the other is hidden with its
     * descendants.
     */
    private fun sendAccessibilityFocus(focus: AccessibilityFocus) {
        when (focus) {
            AccessibilityFocus.MENU -> {
                coordinator.importantForAccessibility =
                    IMPORTANT_FOR_ACCESSIBILITY_YES
                close.importantForAccessibility =
                    IMPORTANT_FOR_ACCESSIBILITY_YES
                contentFrame.importantForAccessibility =
                    IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                (if (header.isVisible) {
                    header
                } else {
                    // With no header, focus goes to the first visible row, or to the coordinator
                    // when the list has no rows.
                    menuRecycler.getChildAt(0) ?: coordinator
                }).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
            AccessibilityFocus.CONTENT -> {
                coordinator.importantForAccessibility =
                    IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                close.importantForAccessibility =
                    IMPORTANT_FOR_ACCESSIBILITY_NO
                contentFrame.importantForAccessibility =
                    IMPORTANT_FOR_ACCESSIBILITY_YES
                contentFrame.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }
        }
    }

    /**
     * Starts closed from an accessibility view, with the close label applied.
     */
    private fun resetToContent() {
        sendAccessibilityFocus(AccessibilityFocus.CONTENT)
        updateCloseLabel()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Only a MenuSavedState carries the toggle flag; it is sent back through the view model,
        // so the toggle observer reopens or closes the menu.
        if (state is MenuSavedState) {
            super.onRestoreInstanceState(state.superState)
            viewModel.setToggleAnimated(
                state.toggled, true
            )
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // The toggle flag is saved only when the superclass returns a state; a missing toggle
        // value is stored as false.
        return super.onSaveInstanceState()?.let { superState ->
            MenuSavedState(superState).apply {
                this.toggled = viewModel.toggleState.value ?: false
            }
        } ?: AbsSavedState.EMPTY_STATE
    }

    fun setCloseAccessibilityLabel(content: Map<String, String>?) {
        // The label is resolved from the map through StyleValue and assigned, which updates the
        // close button's content description.
        closeAccessibilityLabel =
            StyleResolver.getText(context, StyleValue.fromMap(content))
    }

    /**
     * Each config setter builds items from key-value maps and assigns the observable property,
     * which rebuilds that part of the menu.
     */
    fun setFooterItemConfig(footerConfig: Map<String, Any>) {
        footerItem = MenuItem.Builder(context)
            .setMap(footerConfig)
            .build()
    }

    fun setHeaderItemConfig(headerConfig: Map<String, Any>) {
        headerItem = HeaderMenuItem.Builder(context)
            .setMap(headerConfig)
            .build()
    }

    fun setMenuItemsConfig(itemsConfig: List<Map<String, Any>>) {
        items = itemsConfig.map {
            MenuItem.Builder(context)
                .setMap(it)
                .build()
        }
    }

    /**
     * The double is truncated, so 2.9 shades the first 2 items, and 0 removes the shadow.
     */
    fun setShadowedItemConfig(index: Double) {
        shadowItemsCount = index.toInt()
    }

    /**
     * Open means the drag progress is exactly 1, so a menu in the middle of a drag counts as
     * closed.
     */
    fun isMenuOpened() =
        slidingRootNav.layout.dragProgress == 1f

    /**
     * Lock, unlock, open and close change only the view model; the view reacts through its
     * observers.
     */
    fun lockMenu() {
        viewModel.setLocked(true)
    }

    fun unlockMenu() {
        viewModel.setLocked(false)
    }

    fun openMenu() {
        viewModel.setToggleAnimated(true)
    }

    fun closeMenu() {
        viewModel.setToggleAnimated(false)
    }

    fun setItemFeatured(positionFeatured: Int, featured: Boolean) {
        menuRecycler.getAdapter().setItemChecked(positionFeatured, featured)
    }

    /**
     * Selecting index -1 in the adapter is how list selection is cleared.
     */
    fun clearSelection() {
        (menuRecycler.getAdapter()).selectItem(-1)
    }

    /**
     * The boolean argument is not used; the toggle state is derived from the drag progress, so a
     * drag that ends fully open reports true.
     */
    override fun onDragStateChanged(state: Boolean) {
        viewModel.setToggleState(isMenuOpened())
    }

    override fun onDragEnd() {}

    companion object {
        // Applies the menu theme given in the attributes, if any
        private fun createThemeWrapper(context: Context, attrs: AttributeSet?): Context {
            // Without attributes the given context is used unchanged; otherwise the theme comes
            // from slideMenuTheme, with SlideMenu as the default.
            attrs ?: return context

            val a = context.obtainStyledAttributes(
                attrs,
                intArrayOf(R.attr.slideMenuTheme),
                0, 0
            )
            val theme =
                a.getResourceId(0, R.style.SlideMenu)
            a.recycle()
            return ContextThemeWrapper(context, theme)
        }
    }
}
