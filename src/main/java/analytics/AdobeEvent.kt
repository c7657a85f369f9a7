/*
 * Builds the analytics events for login-flow screens. Each companion factory returns a new
 * AdobeEvent that pairs a PageName constant with an AdobePageInfo. That AdobePageInfo takes its
 * pageNameComplete from PageName.joinLevels and its section from a LoginStep label. Constructor
 * defaults fill the environment, user state, business unit and app name from AdobeTracker
 * constants, and errorPage, linkName and linkURL start empty.
 */
package analytics

/**
 * linkName is the only var, so it is the one field a caller can change after creation. As a
 * data-class property it also takes part in equals and hashCode.
 */
data class AdobeEvent(
    val siteEnviroment: SiteEnviroment = SiteEnviroment(),
    val pageName: PageName,
    val pageInfo: AdobePageInfo,
    val userState: String = AdobeTracker.USER_STATE,
    val pageIntent: String,
    val businessUnit: String = AdobeTracker.BUSINESS_UNIT,
    val siteAppName: String = AdobeTracker.SITE_APP_NAME,
    val errorPage: String = "",
    var linkName: String = "",
    val linkURL: String = ""
) {
    /**
     * Each factory is a function rather than a stored value, so every call returns a new event,
     * and setting linkName on one result never touches another.
     */
    companion object {

        /**
         * Builds exactly what informationEvent(LoginStep.login, PageName.changeCompanyPage) would.
         */
        fun loginInfoEvent() = AdobeEvent(
            pageName = PageName.changeCompanyPage,
            pageInfo = AdobePageInfo(
                sectionLevel1 = LoginStep.login.label,
                pageNameComplete = PageName.changeCompanyPage.joinLevels(),
                pageType = "informacion"
            ),
            pageIntent = "informacion"
        )

        /**
         * Equal, by data-class equality, to countryNotDeterminedEvent().
         */
        fun userInfoEvent() = AdobeEvent(
            pageName = PageName.changeCountryPage,
            pageInfo = AdobePageInfo(
                sectionLevel1 = LoginStep.login.label,
                pageNameComplete = PageName.changeCountryPage.joinLevels(),
                pageType = "informacion"
            ),
            pageIntent = "informacion"
        )

        fun changeCompanyEvent() = AdobeEvent(
            pageName = PageName.selectCountryPage,
            pageInfo = AdobePageInfo(
                sectionLevel1 = LoginStep.changeCompany.label,
                pageNameComplete = PageName.changeCompanyPage.joinLevels(),
                pageType = "informacion"
            ),
            pageIntent = "informacion"
        )

        /**
         * Uses "home" for both pageType and pageIntent, so it cannot come from informationEvent,
         * which fixes both to "informacion".
         */
        fun homeEvent() = AdobeEvent(
            pageName = PageName.userRememberedPage,
            pageInfo = AdobePageInfo(
                sectionLevel1 = LoginStep.login.label,
                pageNameComplete = PageName.userRememberedPage.joinLevels(),
                pageType = "home"
            ),
            pageIntent = "home"
        )

        /**
         * Matches informationEvent(LoginStep.login, PageName.userCodePage).
         */
        fun infoEvent() = AdobeEvent(
            pageName = PageName.userCodePage,
            pageInfo = AdobePageInfo(
                sectionLevel1 = LoginStep.login.label,
                pageNameComplete = PageName.userCodePage.joinLevels(),
                pageType = "informacion"
            ),
            pageIntent = "informacion"
        )

        /**
         * Has the same shape as homeEvent but is built on PageName.defaultPage, which
         * verificationCodeScreen also uses as an "informacion" page.
         */
        fun homeOverviewEvent() = AdobeEvent(
            pageName = PageName.defaultPage,
            pageInfo = AdobePageInfo(
                sectionLevel1 = LoginStep.login.label,
                pageNameComplete = PageName.defaultPage.joinLevels(),
                pageType = "home"
            ),
            pageIntent = "home"
        )

        /**
         * The country list, where the user selects the company's country.
         */
        fun countryEvent() = informationEvent(LoginStep.login, PageName.selectCountryPage)

        /**
         * The screen shown when no country could be determined, where the user changes to one.
         */
        fun countryNotDeterminedEvent() = informationEvent(LoginStep.login, PageName.changeCountryPage)

        /**
         * The list of the user's companies, where the user changes company.
         */
        fun pageViewEvent() = informationEvent(LoginStep.changeCompany, PageName.changeCompanyPage)

        /**
         * The company code screen.
         */
        fun verificationCodeScreen() = informationEvent(LoginStep.login, PageName.defaultPage)

        /**
         * An "informacion" page in the section of [step], named the same in both page fields.
         */
        private fun informationEvent(step: LoginStep, page: PageName) = AdobeEvent(
            pageName = page,
            pageInfo = AdobePageInfo(
                sectionLevel1 = step.label,
                pageNameComplete = page.joinLevels(),
                pageType = "informacion"
            ),
            pageIntent = "informacion"
        )
    }

    /**
     * The remembered users' screen, where the user removes companies (a fresh event each time).
     */
    object EVENT78 {
        /**
         * A getter with no backing field, so each read of event calls the companion's private
         * informationEvent again.
         */
        val event get() = informationEvent(LoginStep.login, PageName.userRememberedPage)
    }
}
