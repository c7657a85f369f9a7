package network

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class UserAgentBuilderTest {

    @Test
    fun userAgentCarriesCountryReleaseMakerAndModel() {
        ShadowBuild.setManufacturer("Maker")
        ShadowBuild.setModel("Model")
        ShadowBuild.setVersionRelease("15")

        assertEquals("CO/23.100.00 (Android;15;Maker Model)", UserAgentBuilder.buildUserAgent("CO"))
    }
}
