/*
 * Delegates to the application instance's applyDefaultLanguage and keeps no state here.
 */
package company

import com.rensatec.gema.global.App

class LanguageReset {

    /**
     * Goes back to the default language of the device and the current country.
     */
    fun reset() {
        App.instance.applyDefaultLanguage()
    }
}
