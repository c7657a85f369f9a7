package app.login

import app.country2.CountryConfigs
import com.rensatec.gema.global.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class VerificationCodeViewModelTest {

    /** An empty or malformed company code shows the country's rule error; a well-formed one clears it. */
    @Test
    fun companyCodeFollowsTheCountryRule() {
        val viewModel = VerificationCodeViewModel(RuntimeEnvironment.getApplication())
        val error = CountryConfigs.current().pinRule.errorMessage

        viewModel.onCompanyCodeChanged("")
        assertEquals(error, viewModel.errorMessage.value)
        viewModel.setCompanyCode("1234567a")
        assertFalse(viewModel.companyValid.value!!)
        viewModel.onCompanyCodeChanged("1234567a")
        assertEquals(error, viewModel.errorMessage.value)

        viewModel.setCompanyCode("12345678")
        assertTrue(viewModel.companyValid.value!!)
        assertNull(viewModel.errorMessage.value)
    }
}
