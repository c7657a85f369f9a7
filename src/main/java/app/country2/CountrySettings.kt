package app.country2

import app.extensions.containsOnlyChars
import app.transform.StringTransformer
import app.ui.row.UiButtonRowItem
import com.rensatec.GEMA.global.R

/**
 * Contrato de configuración de país: textos, recursos de la interfaz y reglas de validación de campos.
 */
interface CountrySettings {
    val suffix: String
    
    fun createNetworkProvider(): StringTransformer
    
    fun formatUserLabel(userId: String, countryName: String): String
    
    // --- UI Configuration ---

    /** Nombre visible del país para mostrar en la interfaz */
    val displayName: String

    /** Recurso drawable del fondo */
    val backgroundResId: Int

    /** Recurso drawable de la foto */
    val photoResId: Int

    /** Recurso drawable del botón siguiente */
    val nextButtonIcon: Int
        get() = R.drawable.ic_next

    val signInLabel: String
    val supportText: String
    val helpText: String
    val recoveryText: String

    /** Lista configurable de botones de token para este país */
    var tokens: ArrayList<UiButtonRowItem>?

    fun createDefaultTokens(): ArrayList<UiButtonRowItem>

    // --- Authentication ---

    /** Reglas de validación para el campo usuario */
    val userIdRule: InputRule

    /** Reglas de validación para el campo PIN */
    val pinRule: InputRule

    /** Reglas de validación para el campo contraseña */
    val passwordRule: InputRule

    /**
     * Reglas de validación de entrada: longitud, caracteres válidos y un validador opcional.
     */
    class InputRule(
        private val minLength: Int,
        val maxLength: Int,
        val repeatLimit: Int,
        val errorMessage: String,
        private val validCharset: String,
        private val validator: ((String) -> Boolean)? = null
    ) {
        fun isValid(textToValidate: String): Boolean {
            // With no custom validator the check passes, so only length and charset apply.
            val isCustomValid = validator?.invoke(textToValidate) ?: true
            // Both bounds are inclusive: with 4..8, "abcd" and "abcdefgh" pass while "abc" fails.
            val isLengthInBounds = textToValidate.length in minLength..maxLength
            val areCharsValid = textToValidate.containsOnlyChars(validCharset)

            return isCustomValid && isLengthInBounds && areCharsValid
        }

        companion object {
            const val ONLY_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
            const val NUMBERS = "0123456789"
            /**
             * Includes a space, so passwords checked against this set may contain spaces.
             */
            const val SPECIAL_CHARS = "!@#$%^&*()_+|~- =\\`{}[]:\";'<>?,./"
        }
    }

    // --- Default Implementations ---

    object CountrySettingsDefaults {
        /** Retorna los tokens, creándolos la primera vez si aún no existen */
        fun getOrLoadTokens(settings: CountrySettings): ArrayList<UiButtonRowItem>? {
            // The list is built only while tokens is null; an empty list counts as loaded.
            if (settings.tokens == null) {
                settings.tokens = settings.createDefaultTokens()
            }
            return settings.tokens
        }

        /** Actualiza el estado de un botón específico por su tipo */
        fun updateTokenState(settings: CountrySettings, type: UiButtonRowItem.ItemType, state: UiButtonRowItem.ItemState) {
            // Replacing items by index during forEachIndexed is allowed because set does not
            // change the list size; every item of the matching type is updated.
            settings.tokens?.forEachIndexed { index, item ->
                if (item.type == type) {
                    settings.tokens?.set(index, UiButtonRowItem(
                        item.type,
                        item.iconResId,
                        item.text,
                        state,
                        item.meltatecTag
                    ))
                }
            }
        }
    }
}
