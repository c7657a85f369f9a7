/*
 * Decides which welcome pages the pager shows and maps each pager position to a page. Pages, modes
 * and the current mode name live in LiveData; visiblePages recomputes the selection from them on
 * every read, and count and get build on it. A mode's ordered page IDs pick and order the pages,
 * and a repeated, missing or unknown ID throws.
 */
package app.welcome

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.viewmodel.BaseViewModel
import app.welcome.exception.DuplicatePageException
import app.welcome.exception.ModeNotFoundException
import app.welcome.exception.PageNotFoundException

internal class WelcomeViewModel(application: Application) : BaseViewModel(application) {

    private val modes get() = modeList.value.orEmpty()

    private val pages get() = pageList.value.orEmpty()

    private val pageList: MutableLiveData<List<Page>> = createProperty(PAGE_LIST)

    private val modeList: MutableLiveData<List<Mode>> = createProperty(MODE_LIST)

    private val currentMode: MutableLiveData<String> = createProperty(CURRENT_MODE)

    val count: Int
        get() = visiblePages.size.let {
            if (it > 0) it + 2
            else it
        }

    val visiblePages: List<Page>
        // Si no hay modes ni modo actual se usarán todas las páginas que existen.
        get() = when {
            shouldUsePagesWithoutMode() -> pages
            // Pages or modes empty in any other case, such as no modes but a current mode set,
            // yields no pages.
            hasInvalidConfiguration() -> emptyList()
            // Several modes with none chosen show nothing rather than guess.
            hasAmbiguousMode() -> emptyList()
            else -> getFilteredPages()
        }

    fun getCurrentMode() = currentMode as LiveData<String>

    fun getModeList() = modeList as LiveData<List<Mode>>

    operator fun get(position: Int) = when {
        // Only one Page or less
        count <= 1 ->
            currentPages[position]
        // Position 0 repeats the last page and the final position the first, so with pages A, B, C
        // positions 0 to 4 show C, A, B, C, A.
        position == 0 ->
            currentPages.last()
        position == count - 1 ->
            currentPages.first()
        else ->
            currentPages[position - 1]
    }

    fun getPageList() = pageList as LiveData<List<Page>>

    private fun groupPages(list: List<Page>, mode: Mode) =
            // Associate each defined page ID in the Mode JSON configuration with the pages in [list] that matches its ID
            mode.pages.associateWith { pageID -> list.filter { it.pageId == pageID } }

    private fun processFilteredPages(filteredPages: Map.Entry<String, List<Page>>) = when {
        // More than one Page object have the requested ID
        filteredPages.value.size > 1 -> throw DuplicatePageException("Page ID ${filteredPages.key} defined in ${filteredPages.value.size} pages")
        // No page matching the ID was found in the configuration JSON
        filteredPages.value.isEmpty() -> throw PageNotFoundException("Page ID ${filteredPages.key} not found in the configuration JSON")
        // The Page object was properly found
        else -> filteredPages.value.first()
    }

    private val currentPages
        /**
         * Recomputed on every read, so each get call filters again and can throw.
         */
        inline get() = visiblePages

    private fun shouldUsePagesWithoutMode() = pages.isNotEmpty() && modes.isEmpty() && currentMode.value == null

    private fun hasNoPagesOrModes() = pages.isEmpty() || modes.isEmpty()

    private fun hasInvalidConfiguration() = hasNoPagesOrModes() && !shouldUsePagesWithoutMode()

    private fun hasAmbiguousMode() = modes.size > 1 && currentMode.value == null

    private fun getFilteredPages(): List<Page> {
        val currentMode = findCurrentMode()
                ?: throw ModeNotFoundException("${currentMode.value} mode not found in the configuration JSON")
        val filteredPages = groupPages(pages, currentMode)
        // Pages come out in the mode's ID order: IDs a, b over pages b, a, c give a, b, and c is
        // dropped.
        val sortedPages = filteredPages.map { processFilteredPages(it) }

        return sortedPages
    }

    private fun findCurrentMode() = when {
        // A single mode is used whatever the current mode name says.
        modes.size == 1 -> modes[0]
        currentMode.value != null -> modes.find { it.name == currentMode.value }
        else -> null
    }

    companion object {
        private const val PAGE_LIST = "pageList"

        private const val MODE_LIST = "modeList"

        private const val CURRENT_MODE = "currentMode"
    }
}
