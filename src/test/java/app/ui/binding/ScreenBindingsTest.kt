package app.ui.binding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreenBindingsTest {

    /** Each screen's binding finds every view it needs in its layout (a missing one throws). */
    @Test
    fun companyCountryAndLoginScreensInflate() {
        val context = ContextThemeWrapper(
            RuntimeEnvironment.getApplication(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar
        )
        val inflater = LayoutInflater.from(context)

        assertNotNull(VerificationCodeBinding.inflate(inflater).nextButton)
        assertNotNull(CountryBinding.inflate(inflater).countriesRecyclerView)
        assertNotNull(CountryNotDeterminedBinding.inflate(inflater).button)
        assertNotNull(ChangeCompanyBinding.inflate(inflater).companiesRecyclerView)
        assertNotNull(BrabeTorBinding.inflate(inflater).companiesRecyclerView)
        assertNotNull(LoginBinding.inflate(inflater).buttonRowView)
    }
}
