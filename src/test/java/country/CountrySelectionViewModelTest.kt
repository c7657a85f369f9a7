package country

import app.country2.Country
import app.country2.CountryConfigs
import app.country2.PeruConfig
import com.rensatec.gema.global.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import plugins.startWorkManager

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class CountrySelectionViewModelTest {

    /** Choosing a country makes it the app's country, and its config the current one. */
    @Test
    fun choosingACountryChangesTheAppsCountry() {
        startWorkManager()
        val viewModel = CountrySelectionViewModel(RuntimeEnvironment.getApplication())
        viewModel.selectCountry(Country.PE.code)
        assertEquals(Country.PE, App.instance.country)
        assertEquals(Country.PE.code, viewModel.message.value)
        assertSame(PeruConfig, CountryConfigs.current())
    }
}
