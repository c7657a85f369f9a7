/*
 * Places a page in a hierarchy of up to thirteen segments: three environment values defaulting to
 * AdobeTracker constants, then ten levels, of which only level1 to level3 must be passed.
 * joinLevels flattens them into the string that AdobeEvent factories store as pageNameComplete.
 * The companion holds the shared values for the login screens.
 */
package analytics

data class PageName(
    val sysEnv: String = AdobeTracker.SYS_ENV,
    val area: String = AdobeTracker.AREA,
    val pageSegment: String = AdobeTracker.PAGE_SEGMENT,
    val level1: String,
    val level2: String,
    val level3: String,
    val level4: String = "",
    val level5: String = "",
    val level6: String = "",
    val level7: String = "",
    val level8: String = "",
    val level9: String = "",
    val level10: String = ""
) {
    // Joins the non-empty values with ':' separators
    fun joinLevels(): String {
        var joined = ""
        for (value in arrayOf(
            sysEnv,
            area,
            pageSegment,
            level1,
            level2,
            level3,
            level4,
            level5,
            level6,
            level7,
            level8,
            level9,
            level10
        )) {
            // The values are non-null Strings, so this acts as an emptiness check, and empty
            // levels are skipped instead of leaving "::" gaps.
            if (!value.isNullOrEmpty()) {
                joined = "$joined$value:"
            }
        }
        // Only the final trailing colon is dropped. For example, with "a", "b", "c", "d" in the
        // first four fields and the rest empty, the loop builds "a:b:c:d:" and this returns
        // "a:b:c:d". If all fields are empty, the result is "".
        return joined.removeSuffix(":")
    }

    companion object {
        val defaultPage = PageName(
            level1 = LoginStep.login.label,
            level2 = LoginStep.companyCode.label,
            level3 = ""
        )

        val userCodePage = PageName(
            level1 = LoginStep.login.label,
            level2 = LoginStep.userCode.label,
            level3 = ""
        )
        val userRememberedPage = PageName(
            level1 = LoginStep.login.label,
            level2 = LoginStep.userRemembered.label,
            level3 = ""
        )
        val changeCountryPage = PageName(
            level1 = LoginStep.login.label,
            level2 = LoginStep.changeCountry.label,
            level3 = ""
        )
        val selectCountryPage = PageName(
            level1 = LoginStep.login.label,
            level2 = LoginStep.selectCountry.label,
            level3 = ""
        )
        /**
         * Unlike the other constants, this puts its step directly at level1 instead of under the
         * login label, so its joined name has one fewer segment.
         */
        val changeCompanyPage = PageName(
            level1 = LoginStep.changeCompany.label,
            level2 = "",
            level3 = ""
        )
    }
}
