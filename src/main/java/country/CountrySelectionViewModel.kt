package country

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.country2.Country
import app.country3.ListItem
import app.extensions.getCurrentUserValue
import app.strings.BaseViewModel
import com.rensatec.gema.global.App

class CountrySelectionViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Mutable live data used to store the filtered [ListItem] list.
     */
    private val _countries = MutableLiveData<List<ListItem>>()

    /**
     * The public live data exposed by the view model, which contains the filtered [ListItem] list of countries, and
     * is to be displayed on the *CountrySelectionFragment*.
     */
    val countries: LiveData<List<ListItem>> = _countries

    /**
     * Mutable live data used to store the code of the current country selection signaled by the [message]
     * live data.
     */
    private val _message = MutableLiveData<String>()

    /**
     * The public live data exposed by the view model, containing the code of the current country selection.
     */
    val message: LiveData<String> = _message

    /**
     * Starts false, so the first selectCountry call always applies the choice even when the code
     * matches the current country.
     */
    private var countryConfirmed = false

    /**
     * Nothing is reset here; countryConfirmed and both live data values keep their state.
     */
    fun reset() {
        // no op
    }

    /**
     * Called when the user taps on the back navigation icon.
     */
    fun navigateBack() {
        // Read once into a local so the null check and the call use the same value.
        val navController = navController
        navController?.popBackStack()
    }

    /**
     * Select the country with the signaled code. Sets the country in the app and sends the country code to the
     * [message] live data.
     *
     * @param newCountryCode The new country code corresponding to the selected country.
     */
    fun selectCountry(newCountryCode: String) {
        // Get the value of the previous country code before user selection.
        val previousCountryCode = App.instance.country?.code
        // Skip when the country is confirmed and has not changed.
        if (!countryConfirmed || previousCountryCode != newCountryCode) {
            // Emitted before the country changes, so observers get the new code even if a later
            // step fails.
            _message.value = newCountryCode
            // Set the country in the app
            App.instance.changeCountry(Country.fromCode(newCountryCode))
            // Update the company store.
            App.instance.companyStore.resetCountrySaved(appContext)
            // Must run after changeCountry and companyStore.update, because isSelected and the
            // filter read the new country and store.
            updateCountries()
            App.instance.notifyCollectionsUpdated()
            // Navigate back
            val navController = navController
            // Reached only when a change was applied; an unchanged confirmed selection leaves the
            // screen open.
            navController?.popBackStack()
        }
    }

    /**
     * This routine maps the countries of the [Country] enum class available in the company store to a list of
     * [ListItem]. The countries in the view model are then updated.
     */
    fun updateCountries() {
        val items = ArrayList<ListItem>()
        val companyStoreCountries = App.instance.companyStore.countries
        // Sorted by enum constant name (e.g. AR before CO), not by the localized title shown to
        // the user.
        Country.values().sortedWith(CountryNameComparator()).forEach {
            // Countries absent from the company store are left out, so an empty store produces an
            // empty list.
            if (companyStoreCountries.contains(it)) {
                val countryMap = CountryResources.getCountryMap(it)
                items.add(
                    ListItem.CountryItem(
                        countryCode = it.code,
                        flag = CountryResources.getFlagResource(it),
                        description = countryMap.getCurrentUserValue(),
                        enabled = it == App.instance.country,
                        visible = countryConfirmed
                    )
                )
            }
        }
        _countries.value = items
    }

    /**
     * Set whether the country selection is confirmed.
     */
    fun setCountryConfirmed(mCountryConfirmed: Boolean) {
        // Only affects later calls; items already published keep their old isConfirmed until
        // updateCountries runs again.
        countryConfirmed = mCountryConfirmed
    }

    /**
     * Comparator used to sort a list of countries according to their name in alphabetic order.
     */
    class CountryNameComparator : Comparator<Country> {
        /**
         * Null inputs throw, because the platform interface allows nulls but sorting enum values
         * never passes one.
         */
        override fun compare(o1: Country?, o2: Country?) = compareValues(o1!!.name, o2!!.name)
    }
}
