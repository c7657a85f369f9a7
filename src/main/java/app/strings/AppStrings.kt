/*
 * Holds the app's user-facing text as read-only maps from a locale key to the text for that
 * locale, all kept as properties of the companion object so they are read through the class name
 * without creating an instance. A caller picks a string in two steps: it names the property for
 * the screen element, then indexes that map with a locale key such as "es-AR" or "en". Kotlin's
 * Map indexing returns null for any key not in the map, so the caller must handle or default that
 * case. Every map is built with mapOf and filled once, when the companion is first accessed, and
 * nothing here changes them afterwards, so the values act as shared constants. Many properties
 * hold exactly the same text under different names, and editing one of them leaves its copies
 * unchanged.
 */
package app.strings

/**
 * Multilanguage strings.
 * <p>
 * Hardcoded translations across 5 supported locales.
 */
class AppStrings {
    /**
     * The companion holds every map, so a call such as AppStrings.loginLabel works without an
     * instance. Its properties are initialized in declaration order the first time the companion
     * is touched. Each initializer is a literal mapOf call that reads no other property, so
     * reordering the declarations changes nothing. When adding a locale, every map needs the new
     * key: loginLabel["es-MX"] returns null until that pair is added. Writing the same key twice
     * in one mapOf call keeps only the later pair.
     */
    companion object {
        /**
         * Private, so only code inside AppStrings can read it; appTitle holds the same five values
         * publicly. Every key maps to the same text, so appName["es-UY"] and appName["en"] give
         * the same name. appName["es"] gives null, because keys match whole strings exactly and
         * "es" alone is not one of them.
         */
        private val appName: Map<String, String> = mapOf(
            "es-CO" to "Norvia Pro",
            "es-PE" to "Norvia Pro",
            "es-UY" to "Norvia Pro",
            "es-AR" to "Norvia Pro",
            "en" to "Norvia Pro"
        )

        // Error messages
        val errorCodePrefix: Map<String, String> = mapOf(
            "es-CO" to "Código de error: ",
            "es-PE" to "Código de error: ",
            "es-UY" to "Código de error: ",
            "es-AR" to "Código de error: ",
            "en" to "Error code: "
        )

        /**
         * If a caller appends this to errorCodePrefix, whose every value ends in a colon and a
         * space, the English result is "Error code: Unknown": 12 prefix characters plus 7. The
         * four Spanish keys give "Código de error: Desconocido".
         */
        val unknownError: Map<String, String> = mapOf(
            "es-CO" to "Desconocido",
            "es-PE" to "Desconocido",
            "es-UY" to "Desconocido",
            "es-AR" to "Desconocido",
            "en" to "Unknown"
        )

        // Rooted phone warning
        val rootedPhoneTitle: Map<String, String> = mapOf(
            "es-CO" to "Teléfono alterado",
            "es-PE" to "Teléfono alterado",
            "es-UY" to "Teléfono alterado",
            "es-AR" to "Teléfono alterado",
            "en" to "Rooted Phone"
        )

        /**
         * The "\n\n" inside each value leaves an empty line between the two paragraphs when the
         * text is shown in a view that honors line breaks. The four Spanish entries are identical
         * copies, so a wording change must be made under all four keys or the locales will drift
         * apart.
         */
        val rootedPhoneMessage: Map<String, String> = mapOf(
            "es-CO" to "Hemos detectado que tu teléfono podría estar alterado con respecto a su configuración original. Recuerda que modificar el software de tu teléfono puede exponerte a riesgos que comprometan los datos del mismo.\n\nPara poder acceder a la app deberás hacerlo desde un teléfono seguro.",
            "es-PE" to "Hemos detectado que tu teléfono podría estar alterado con respecto a su configuración original. Recuerda que modificar el software de tu teléfono puede exponerte a riesgos que comprometan los datos del mismo.\n\nPara poder acceder a la app deberás hacerlo desde un teléfono seguro.",
            "es-UY" to "Hemos detectado que tu teléfono podría estar alterado con respecto a su configuración original. Recuerda que modificar el software de tu teléfono puede exponerte a riesgos que comprometan los datos del mismo.\n\nPara poder acceder a la app deberás hacerlo desde un teléfono seguro.",
            "es-AR" to "Hemos detectado que tu teléfono podría estar alterado con respecto a su configuración original. Recuerda que modificar el software de tu teléfono puede exponerte a riesgos que comprometan los datos del mismo.\n\nPara poder acceder a la app deberás hacerlo desde un teléfono seguro.",
            "en" to "We have detected that your phone could be altered regarding its original configuration. Remember that modifying your phone's software can expose you to risks that compromise its data. \n\nIn order to use the app, you need a secure phone."
        )

        /**
         * The same text sits under all four Spanish keys and only "en" differs. A lookup with a
         * locale key outside the five returns null rather than falling back to another language.
         */
        val moreInformation: Map<String, String> = mapOf(
            "es-CO" to "Más información",
            "es-PE" to "Más información",
            "es-UY" to "Más información",
            "es-AR" to "Más información",
            "en" to "More Information"
        )

        /**
         * Question heading whose answer text is in rootedPhoneDescription. Both maps must keep the
         * same five keys, so that no locale gets the question without the answer.
         */
        val rootedPhoneQuestion: Map<String, String> = mapOf(
            "es-CO" to "¿Qué significa que mi teléfono pueda estar alterado?",
            "es-PE" to "¿Qué significa que mi teléfono pueda estar alterado?",
            "es-UY" to "¿Qué significa que mi teléfono pueda estar alterado?",
            "es-AR" to "¿Qué significa que mi teléfono pueda estar alterado?",
            "en" to "What does it mean that my phone may be altered?"
        )

        /**
         * Each value wraps the alternative terms in escaped double quotes (\") and contains a
         * single "\n" line break. Removing the backslashes would end the string literal early and
         * stop the file compiling.
         */
        val rootedPhoneDescription: Map<String, String> = mapOf(
            "es-CO" to "Un teléfono alterado (también conocido como \"rooteado\" o \"jailbreakeado\") es un dispositivo al cual se le han aplicado mecanismos para eliminar las limitaciones que ponen los fabricantes, consiguiendo así derechos administrativos.\nEste supuesto control total no está exento de riesgos y puede comprometer la seguridad de tu dispositivo.",
            "es-PE" to "Un teléfono alterado (también conocido como \"rooteado\" o \"jailbreakeado\") es un dispositivo al cual se le han aplicado mecanismos para eliminar las limitaciones que ponen los fabricantes, consiguiendo así derechos administrativos.\nEste supuesto control total no está exento de riesgos y puede comprometer la seguridad de tu dispositivo.",
            "es-UY" to "Un teléfono alterado (también conocido como \"rooteado\" o \"jailbreakeado\") es un dispositivo al cual se le han aplicado mecanismos para eliminar las limitaciones que ponen los fabricantes, consiguiendo así derechos administrativos.\nEste supuesto control total no está exento de riesgos y puede comprometer la seguridad de tu dispositivo.",
            "es-AR" to "Un teléfono alterado (también conocido como \"rooteado\" o \"jailbreakeado\") es un dispositivo al cual se le han aplicado mecanismos para eliminar las limitaciones que ponen los fabricantes, consiguiendo así derechos administrativos.\nEste supuesto control total no está exento de riesgos y puede comprometer la seguridad de tu dispositivo.",
            "en" to "An altered phone (also known as \"rooted\" or \"jailbroken \") is a device to which certain techniques have been applied to eliminate the limitations imposed by the manufacturers, thus obtaining administrative rights. \nThis supposed total control is not risk-free and may compromise the security of your device."
        )

        /**
         * Its answer text is in rootedPhoneConsequences. Like every map here it is keyed on exact,
         * case-sensitive strings, so "en-US" or "ES-CO" would not match.
         */
        val rootedPhoneConsequencesQuestion: Map<String, String> = mapOf(
            "es-CO" to "¿Qué consecuencias puede tener en términos de seguridad?",
            "es-PE" to "¿Qué consecuencias puede tener en términos de seguridad?",
            "es-UY" to "¿Qué consecuencias puede tener en términos de seguridad?",
            "es-AR" to "¿Qué consecuencias puede tener en términos de seguridad?",
            "en" to "What consequences can it have in terms of security?"
        )

        /**
         * The Spanish values quote “virus” with typographic quotation marks, which need no
         * escaping; the English value uses escaped straight quotes. Both end up as plain
         * characters in the resulting string. The single "\n" splits each value into two
         * paragraphs.
         */
        val rootedPhoneConsequences: Map<String, String> = mapOf(
            "es-CO" to "Al alterar el teléfono se obtienen derechos de administrador en el dispositivo que podrían ser aprovechados por un programa malicioso (un “virus”) para robar datos o engañarte. Por ejemplo, estos derechos podrían usarse para robar tu contraseña o los códigos de un solo uso generados para hacer transferencias, pudiendo ocasionar robos por parte de delincuentes.\nAdicionalmente, en un teléfono alterado es muy probable que se pierda la posibilidad de acceder a las nuevas versiones de software del fabricante. Estas actualizaciones a menudo incorporan correcciones de seguridad, por lo que el dispositivo alterado sería más vulnerable al no poder recibirlas.",
            "es-PE" to "Al alterar el teléfono se obtienen derechos de administrador en el dispositivo que podrían ser aprovechados por un programa malicioso (un “virus”) para robar datos o engañarte. Por ejemplo, estos derechos podrían usarse para robar tu contraseña o los códigos de un solo uso generados para hacer transferencias, pudiendo ocasionar robos por parte de delincuentes.\nAdicionalmente, en un teléfono alterado es muy probable que se pierda la posibilidad de acceder a las nuevas versiones de software del fabricante. Estas actualizaciones a menudo incorporan correcciones de seguridad, por lo que el dispositivo alterado sería más vulnerable al no poder recibirlas.",
            "es-UY" to "Al alterar el teléfono se obtienen derechos de administrador en el dispositivo que podrían ser aprovechados por un programa malicioso (un “virus”) para robar datos o engañarte. Por ejemplo, estos derechos podrían usarse para robar tu contraseña o los códigos de un solo uso generados para hacer transferencias, pudiendo ocasionar robos por parte de delincuentes.\nAdicionalmente, en un teléfono alterado es muy probable que se pierda la posibilidad de acceder a las nuevas versiones de software del fabricante. Estas actualizaciones a menudo incorporan correcciones de seguridad, por lo que el dispositivo alterado sería más vulnerable al no poder recibirlas.",
            "es-AR" to "Al alterar el teléfono se obtienen derechos de administrador en el dispositivo que podrían ser aprovechados por un programa malicioso (un “virus”) para robar datos o engañarte. Por ejemplo, estos derechos podrían usarse para robar tu contraseña o los códigos de un solo uso generados para hacer transferencias, pudiendo ocasionar robos por parte de delincuentes.\nAdicionalmente, en un teléfono alterado es muy probable que se pierda la posibilidad de acceder a las nuevas versiones de software del fabricante. Estas actualizaciones a menudo incorporan correcciones de seguridad, por lo que el dispositivo alterado sería más vulnerable al no poder recibirlas.",
            "en" to "An altered phone gives administrator rights to the device that could be exploited by a malicious program (a \"virus\") to steal data or deceive you. For example, these rights could be used to steal your password or the one-time codes generated to make transfers, which could lead to theft by criminals. \nAdditionally, in an altered phone it is very likely that you will lose the possibility of accessing the new versions of software from the manufacturer. These updates often incorporate security fixes, making the altered device more vulnerable by not being able to receive them."
        )

        /**
         * Generic question text; for the rooted-phone case, its answer is in
         * rootedPhoneRecoveryOptions.
         */
        val howToFixQuestion: Map<String, String> = mapOf(
            "es-CO" to "¿Cómo puedo solucionarlo?",
            "es-PE" to "¿Cómo puedo solucionarlo?",
            "es-UY" to "¿Cómo puedo solucionarlo?",
            "es-AR" to "¿Cómo puedo solucionarlo?",
            "en" to "How can I fix that?"
        )

        /**
         * Unlike the other long rooted-phone texts, this one is a single paragraph with no line
         * breaks. Any paragraph split has to be added as "\n" inside each of the five values
         * separately.
         */
        val rootedPhoneRecoveryOptions: Map<String, String> = mapOf(
            "es-CO" to "Existen diversas formas para recuperar el estado inicial de nuestro teléfono en función del modelo y técnicas utilizadas para alterarlo. Las posibles alternativas serían la reinstalación del firmware oficial, la restauración de una copia de seguridad previa a la alteración o incluso la restauración desde la misma aplicación con la que se ha realizado la alteración.",
            "es-PE" to "Existen diversas formas para recuperar el estado inicial de nuestro teléfono en función del modelo y técnicas utilizadas para alterarlo. Las posibles alternativas serían la reinstalación del firmware oficial, la restauración de una copia de seguridad previa a la alteración o incluso la restauración desde la misma aplicación con la que se ha realizado la alteración.",
            "es-UY" to "Existen diversas formas para recuperar el estado inicial de nuestro teléfono en función del modelo y técnicas utilizadas para alterarlo. Las posibles alternativas serían la reinstalación del firmware oficial, la restauración de una copia de seguridad previa a la alteración o incluso la restauración desde la misma aplicación con la que se ha realizado la alteración.",
            "es-AR" to "Existen diversas formas para recuperar el estado inicial de nuestro teléfono en función del modelo y técnicas utilizadas para alterarlo. Las posibles alternativas serían la reinstalación del firmware oficial, la restauración de una copia de seguridad previa a la alteración o incluso la restauración desde la misma aplicación con la que se ha realizado la alteración.",
            "en" to "There are different ways to recover the initial state of our phone depending on the model and techniques used to alter it. Possible alternatives would be reinstalling the official firmware, restoring a backup prior to the alteration, or even restoring from the same application with which the alteration was made."
        )

        /**
         * Private, so code outside AppStrings cannot read it. companyCodeHint and
         * companyCodeShortLabel hold the same text under every key, and changing one of the three
         * leaves the others as they are.
         */
        private val companyCodeLabel: Map<String, String> = mapOf(
            "es-CO" to "Código de empresa",
            "es-PE" to "Código de empresa",
            "es-UY" to "Código de empresa",
            "es-AR" to "Código de empresa",
            "en" to "Company Code"
        )

        /**
         * Private. Its texts match userCodeTitle exactly. userCodeLowercaseLabel and
         * userCodeLabelAlt differ from it only in the English capitalization: "User code" rather
         * than "User Code".
         */
        private val userCodeLabel: Map<String, String> = mapOf(
            "es-CO" to "Código de usuario",
            "es-PE" to "Código de usuario",
            "es-UY" to "Código de usuario",
            "es-AR" to "Código de usuario",
            "en" to "User Code"
        )

        /**
         * Private. The same five values appear in the public passwordTitle, passwordHeading and
         * passwordPlaceholder, so a caller outside this class reaches this text only through one
         * of those.
         */
        private val passwordLabel: Map<String, String> = mapOf(
            "es-CO" to "Contraseña",
            "es-PE" to "Contraseña",
            "es-UY" to "Contraseña",
            "es-AR" to "Contraseña",
            "en" to "Password"
        )

        /**
         * Private. As in most maps of this companion, one Spanish value is repeated under the four
         * Spanish keys, and only "en" carries different text.
         */
        private val changeUserLabel: Map<String, String> = mapOf(
            "es-CO" to "Cambiar de usuario",
            "es-PE" to "Cambiar de usuario",
            "es-UY" to "Cambiar de usuario",
            "es-AR" to "Cambiar de usuario",
            "en" to "Change user"
        )

        /**
         * Public action label. mapOf returns a read-only Map, so callers can read the pairs but
         * cannot add a locale to it at run time; a new locale has to be written into the source.
         */
        val continueLabel: Map<String, String> = mapOf(
            "es-CO" to "Continuar",
            "es-PE" to "Continuar",
            "es-UY" to "Continuar",
            "es-AR" to "Continuar",
            "en" to "Continue"
        )

        // Login
        val loginLabel: Map<String, String> = mapOf(
            "es-CO" to "Entrar",
            "es-PE" to "Entrar",
            "es-UY" to "Entrar",
            "es-AR" to "Entrar",
            "en" to "Login"
        )

        /**
         * Lookups are plain Map.get calls: the "en" key yields "Help" and "es-UY" yields "Ayuda".
         * A sixth locale would need a new pair here and in every other map to avoid null results.
         */
        val helpLabel: Map<String, String> = mapOf(
            "es-CO" to "Ayuda",
            "es-PE" to "Ayuda",
            "es-UY" to "Ayuda",
            "es-AR" to "Ayuda",
            "en" to "Help"
        )

        /**
         * The Spanish value speaks of accessing another company, while the English says "Change
         * company". Tests that compare screen text must therefore take the expected value for each
         * locale from this map, not translate one into the other.
         */
        val changeCompanyLabel: Map<String, String> = mapOf(
            "es-CO" to "Acceder a otra empresa",
            "es-PE" to "Acceder a otra empresa",
            "es-UY" to "Acceder a otra empresa",
            "es-AR" to "Acceder a otra empresa",
            "en" to "Change company"
        )

        // Validation
        private val passwordMinLength8Error: Map<String, String> = mapOf(
            "es-CO" to "Debe tener al menos 8 caracteres",
            "es-PE" to "Debe tener al menos 8 caracteres",
            "es-UY" to "Debe tener al menos 8 caracteres",
            "es-AR" to "Debe tener al menos 8 caracteres",
            "en" to "It must be at least 8 characters long"
        )

        /**
         * This is only message text: nothing in this class checks a password's length. The range
         * of 7 to 8 stated here matches a length check only if both are edited together.
         */
        private val passwordLength7or8Error: Map<String, String> = mapOf(
            "es-CO" to "Debe de tener 7 u 8 caracteres",
            "es-PE" to "Debe de tener 7 u 8 caracteres",
            "es-UY" to "Debe de tener 7 u 8 caracteres",
            "es-AR" to "Debe de tener 7 u 8 caracteres",
            "en" to "It must be 7 or 8 characters long"
        )

        /**
         * States an exact length of 8, unlike the at-least-8 wording of passwordMinLength8Error
         * and the 7-or-8 wording above. A 9-character password meets the first rule but neither of
         * the others, so the caller must pick the map that matches the check it runs.
         */
        private val passwordLength8Error: Map<String, String> = mapOf(
            "es-CO" to "Debe de tener 8 caracteres",
            "es-PE" to "Debe de tener 8 caracteres",
            "es-UY" to "Debe de tener 8 caracteres",
            "es-AR" to "Debe de tener 8 caracteres",
            "en" to "It must be 8 characters long"
        )

        // Logout / Session / Agree / Settings
        val logoutLabel: Map<String, String> = mapOf(
            "es-CO" to "Cierre de sesión",
            "es-PE" to "Cierre de sesión",
            "es-UY" to "Cierre de sesión",
            "es-AR" to "Cierre de sesión",
            "en" to "Log Out"
        )

        /**
         * Each value is a full sentence with no format placeholder, so the length of the idle
         * period cannot be inserted into it; showing a duration would need new text.
         */
        val sessionClosedInactivity: Map<String, String> = mapOf(
            "es-CO" to "Tras un periodo de inactividad, hemos cerrado tu sesión por razones de seguridad",
            "es-PE" to "Tras un periodo de inactividad, hemos cerrado tu sesión por razones de seguridad",
            "es-UY" to "Tras un periodo de inactividad, hemos cerrado tu sesión por razones de seguridad",
            "es-AR" to "Tras un periodo de inactividad, hemos cerrado tu sesión por razones de seguridad",
            "en" to "After a period of inactivity, we have closed your session for security reasons "
        )

        /**
         * Private confirmation label. The Spanish "De acuerdo" is one value shared by all four
         * Spanish keys.
         */
        private val agreeLabel: Map<String, String> = mapOf(
            "es-CO" to "De acuerdo",
            "es-PE" to "De acuerdo",
            "es-UY" to "De acuerdo",
            "es-AR" to "De acuerdo",
            "en" to "Agree"
        )

        /**
         * mapOf keeps insertion order, so iterating this map yields es-CO, es-PE, es-UY, es-AR and
         * then en. That order matters only if a caller builds a locale list from a map's keys.
         */
        val settingsLabel: Map<String, String> = mapOf(
            "es-CO" to "Configuración",
            "es-PE" to "Configuración",
            "es-UY" to "Configuración",
            "es-AR" to "Configuración",
            "en" to "Settings"
        )

        /**
         * The word "Token" is kept untranslated inside both the Spanish and the English values;
         * tokenLabel holds the bare word.
         */
        val mobileTokenLabel: Map<String, String> = mapOf(
            "es-CO" to "Token móvil",
            "es-PE" to "Token móvil",
            "es-UY" to "Token móvil",
            "es-AR" to "Token móvil",
            "en" to "Mobile Token"
        )

        // About
        val aboutBankLabel: Map<String, String> = mapOf(
            "es-CO" to "Acerca de Norvia",
            "es-PE" to "Acerca de Norvia",
            "es-UY" to "Acerca de Norvia",
            "es-AR" to "Acerca de Norvia",
            "en" to "About Norvia"
        )

        /**
         * The product name is written inside each value, so renaming the app means editing this
         * map as well as appName, appTitle and the other texts that embed the name.
         */
        val aboutAppLabel: Map<String, String> = mapOf(
            "es-CO" to "Acerca de Norvia Pro",
            "es-PE" to "Acerca de Norvia Pro",
            "es-UY" to "Acerca de Norvia Pro",
            "es-AR" to "Acerca de Norvia Pro",
            "en" to "About Norvia Pro"
        )

        // Language
        private val languageLabel: Map<String, String> = mapOf(
            "es-CO" to "Idioma",
            "es-PE" to "Idioma",
            "es-UY" to "Idioma",
            "es-AR" to "Idioma",
            "en" to "Language"
        )

        /**
         * Private, like the other language-screen labels nearby, so it is readable only from
         * inside AppStrings.
         */
        private val editLabel: Map<String, String> = mapOf(
            "es-CO" to "Editar",
            "es-PE" to "Editar",
            "es-UY" to "Editar",
            "es-AR" to "Editar",
            "en" to "Edit"
        )

        /**
         * Private label only. The name of the language itself comes from englishLabel,
         * spanishLabel or the country-specific labels, not from this map.
         */
        private val currentLanguageLabel: Map<String, String> = mapOf(
            "es-CO" to "Idioma actual",
            "es-PE" to "Idioma actual",
            "es-UY" to "Idioma actual",
            "es-AR" to "Idioma actual",
            "en" to "Current language"
        )

        /**
         * Private. It names English in the reader's language: the "en" key yields "English" and
         * every Spanish key yields "Inglés". englishLanguageName holds the very same five values.
         */
        private val englishLabel: Map<String, String> = mapOf(
            "es-CO" to "Inglés",
            "es-PE" to "Inglés",
            "es-UY" to "Inglés",
            "es-AR" to "Inglés",
            "en" to "English"
        )

        /**
         * Private. It follows the same pattern as englishLabel, naming Spanish in the reader's
         * language with no country attached.
         */
        private val spanishLabel: Map<String, String> = mapOf(
            "es-CO" to "Español",
            "es-PE" to "Español",
            "es-UY" to "Español",
            "es-AR" to "Español",
            "en" to "Spanish"
        )

        // Language with country subtypes
        private val spanishColombiaLabel: Map<String, String> = mapOf(
            "es-CO" to "Español (Colombia)",
            "es-PE" to "Español (Colombia)",
            "es-UY" to "Español (Colombia)",
            "es-AR" to "Español (Colombia)",
            "en" to "Spanish (Colombia)"
        )

        /**
         * Like spanishColombiaLabel, the country in parentheses is fixed and does not follow the
         * lookup key, so a reader on "es-AR" still sees "Español (Perú)". The English value drops
         * the accent and reads "Spanish (Peru)".
         */
        private val spanishPeruLabel: Map<String, String> = mapOf(
            "es-CO" to "Español (Perú)",
            "es-PE" to "Español (Perú)",
            "es-UY" to "Español (Perú)",
            "es-AR" to "Español (Perú)",
            "en" to "Spanish (Peru)"
        )

        /**
         * Private copy of englishLabel's texts. The two maps are separate objects, so editing one
         * does not change the other.
         */
        private val englishLanguageName: Map<String, String> = mapOf(
            "es-CO" to "Inglés",
            "es-PE" to "Inglés",
            "es-UY" to "Inglés",
            "es-AR" to "Inglés",
            "en" to "English"
        )

        // Country names
        private val usaCountry: Map<String, String> = mapOf(
            "es-CO" to "USA",
            "es-PE" to "USA",
            "es-UY" to "USA",
            "es-AR" to "USA",
            "en" to "USA"
        )

        /**
         * Country names do not vary by locale: all five keys hold "Colombia". The lookup key
         * therefore changes nothing, except that a key outside the five returns null.
         */
        val colombiaCountry: Map<String, String> = mapOf(
            "es-CO" to "Colombia",
            "es-PE" to "Colombia",
            "es-UY" to "Colombia",
            "es-AR" to "Colombia",
            "en" to "Colombia"
        )

        /**
         * Holds the same fixed value under every key, as colombiaCountry does. It is public,
         * unlike usaCountry.
         */
        val argentinaCountry: Map<String, String> = mapOf(
            "es-CO" to "Argentina",
            "es-PE" to "Argentina",
            "es-UY" to "Argentina",
            "es-AR" to "Argentina",
            "en" to "Argentina"
        )

        /**
         * Even the "en" key holds the Spanish spelling "España", so English readers see the same
         * country name as Spanish readers.
         */
        val spainCountry: Map<String, String> = mapOf(
            "es-CO" to "España",
            "es-PE" to "España",
            "es-UY" to "España",
            "es-AR" to "España",
            "en" to "España"
        )

        /**
         * Every value keeps the accent in "México", including under "en". A caller that compares
         * these names with unaccented text would not find a match.
         */
        val mexicoCountry: Map<String, String> = mapOf(
            "es-CO" to "México",
            "es-PE" to "México",
            "es-UY" to "México",
            "es-AR" to "México",
            "en" to "México"
        )

        /**
         * All five values are "Perú" with the accent, while spanishPeruLabel's English value
         * writes "Peru" without it. In the English locale the two maps therefore show different
         * spellings of the same country.
         */
        val peruCountry: Map<String, String> = mapOf(
            "es-CO" to "Perú",
            "es-PE" to "Perú",
            "es-UY" to "Perú",
            "es-AR" to "Perú",
            "en" to "Perú"
        )

        /**
         * The name is written the same way under all five keys and uses only unaccented letters.
         */
        val uruguayCountry: Map<String, String> = mapOf(
            "es-CO" to "Uruguay",
            "es-PE" to "Uruguay",
            "es-UY" to "Uruguay",
            "es-AR" to "Uruguay",
            "en" to "Uruguay"
        )

        // Device info
        private val appVersionLabel: Map<String, String> = mapOf(
            "es-CO" to "Versión de la App",
            "es-PE" to "Versión de la App",
            "es-UY" to "Versión de la App",
            "es-AR" to "Versión de la App",
            "en" to "App Version"
        )

        /**
         * Private. English uses the short form "OS" while Spanish spells it out, so layouts sized
         * for one locale see very different text lengths in the other.
         */
        private val osLabel: Map<String, String> = mapOf(
            "es-CO" to "Sistema Operativo",
            "es-PE" to "Sistema Operativo",
            "es-UY" to "Sistema Operativo",
            "es-AR" to "Sistema Operativo",
            "en" to "OS"
        )

        /**
         * Private. The Spanish value is 29 characters long against 10 for the English "OS
         * Version", a gap of 19. That is the widest gap in the device-info group; osLabel's gap is
         * 15 and appVersionLabel's is 6.
         */
        private val osVersionLabel: Map<String, String> = mapOf(
            "es-CO" to "Versión del Sistema Operativo",
            "es-PE" to "Versión del Sistema Operativo",
            "es-UY" to "Versión del Sistema Operativo",
            "es-AR" to "Versión del Sistema Operativo",
            "en" to "OS Version"
        )

        /**
         * Private. It completes the device-info group with appVersionLabel, osLabel and
         * osVersionLabel, all four readable only from inside this class.
         */
        private val deviceLabel: Map<String, String> = mapOf(
            "es-CO" to "Dispositivo",
            "es-PE" to "Dispositivo",
            "es-UY" to "Dispositivo",
            "es-AR" to "Dispositivo",
            "en" to "Device"
        )

        // Help
        private val termsAndConditions: Map<String, String> = mapOf(
            "es-CO" to "Términos y condiciones",
            "es-PE" to "Términos y condiciones",
            "es-UY" to "Términos y condiciones",
            "es-AR" to "Términos y condiciones",
            "en" to "Terms and conditions"
        )

        /**
         * Private. The value ends with a colon in every locale, so it reads as the lead-in to the
         * option texts that follow.
         */
        private val contactUsIntro: Map<String, String> = mapOf(
            "es-CO" to "Estamos para ayudarte. Comunícate con nosotros para:",
            "es-PE" to "Estamos para ayudarte. Comunícate con nosotros para:",
            "es-UY" to "Estamos para ayudarte. Comunícate con nosotros para:",
            "es-AR" to "Estamos para ayudarte. Comunícate con nosotros para:",
            "en" to "We are here to help you. Contact us for:"
        )

        /**
         * Private. It is the first of five option texts: block cards, report fraud, check balance,
         * request statement and ask about loans. All five values are sentence fragments with no
         * final period.
         */
        private val blockCardsOption: Map<String, String> = mapOf(
            "es-CO" to "Bloquear tus tarjetas por pérdida o robo",
            "es-PE" to "Bloquear tus tarjetas por pérdida o robo",
            "es-UY" to "Bloquear tus tarjetas por pérdida o robo",
            "es-AR" to "Bloquear tus tarjetas por pérdida o robo",
            "en" to "Block your cards due to loss or theft"
        )

        /**
         * Private. The Spanish "has sido" keeps the informal second-person voice used throughout
         * the Spanish texts, as in "tu teléfono" and "Elige".
         */
        private val reportFraudOption: Map<String, String> = mapOf(
            "es-CO" to "Informar que has sido víctima de fraude",
            "es-PE" to "Informar que has sido víctima de fraude",
            "es-UY" to "Informar que has sido víctima de fraude",
            "es-AR" to "Informar que has sido víctima de fraude",
            "en" to "Report that you have been a victim of fraud"
        )

        /**
         * Private. Like the other option texts, each value starts with a verb, so the entries read
         * on from contactUsIntro's colon.
         */
        private val checkBalanceOption: Map<String, String> = mapOf(
            "es-CO" to "Consultar el saldo de tus cuentas y tarjetas",
            "es-PE" to "Consultar el saldo de tus cuentas y tarjetas",
            "es-UY" to "Consultar el saldo de tus cuentas y tarjetas",
            "es-AR" to "Consultar el saldo de tus cuentas y tarjetas",
            "en" to "Check the balance of your accounts and cards"
        )

        /**
         * Private. The Spanish "estado de cuenta" is given as "account statement" in English.
         */
        private val requestStatementOption: Map<String, String> = mapOf(
            "es-CO" to "Solicitar el envío de tu estado de cuenta",
            "es-PE" to "Solicitar el envío de tu estado de cuenta",
            "es-UY" to "Solicitar el envío de tu estado de cuenta",
            "es-AR" to "Solicitar el envío de tu estado de cuenta",
            "en" to "Request delivery of your account statement"
        )

        /**
         * Private. It is the last of the five option texts and carries the same value under every
         * Spanish key.
         */
        private val askLoansOption: Map<String, String> = mapOf(
            "es-CO" to "Preguntar por nuestros préstamos",
            "es-PE" to "Preguntar por nuestros préstamos",
            "es-UY" to "Preguntar por nuestros préstamos",
            "es-AR" to "Preguntar por nuestros préstamos",
            "en" to "Ask about our loans"
        )

        /**
         * Private. callFromAbroadLabel repeats the same verb and adds the destination.
         */
        private val callLabel: Map<String, String> = mapOf(
            "es-CO" to "Llamar",
            "es-PE" to "Llamar",
            "es-UY" to "Llamar",
            "es-AR" to "Llamar",
            "en" to "Call"
        )

        /**
         * Private. The Spanish value is 26 characters long against 16 for the English one, which
         * matters for buttons of fixed width.
         */
        private val callFromAbroadLabel: Map<String, String> = mapOf(
            "es-CO" to "Llamar desde el extranjero",
            "es-PE" to "Llamar desde el extranjero",
            "es-UY" to "Llamar desde el extranjero",
            "es-AR" to "Llamar desde el extranjero",
            "en" to "Call from abroad"
        )

        /**
         * Private. It is the only map in this companion holding "Cancelar" and "Cancel", so no
         * public property offers this text.
         */
        private val cancelLabel: Map<String, String> = mapOf(
            "es-CO" to "Cancelar",
            "es-PE" to "Cancelar",
            "es-UY" to "Cancelar",
            "es-AR" to "Cancelar",
            "en" to "Cancel"
        )

        /**
         * Private. The English value places the brand after "Line" instead of following English
         * word order for a name, and the four Spanish keys share one value.
         */
        private val bankLineLabel: Map<String, String> = mapOf(
            "es-CO" to "Línea Norvia",
            "es-PE" to "Línea Norvia",
            "es-UY" to "Línea Norvia",
            "es-AR" to "Línea Norvia",
            "en" to "Line Norvia"
        )

        // Country selection
        val changeCountryLabel: Map<String, String> = mapOf(
            "es-CO" to "Cambiar país",
            "es-PE" to "Cambiar país",
            "es-UY" to "Cambiar país",
            "es-AR" to "Cambiar país",
            "en" to "Change country"
        )

        /**
         * Ends with a colon in each locale. countrySelectionMessage covers the same choice as a
         * full sentence with different punctuation, so the two are not interchangeable.
         */
        val selectCountryPrompt: Map<String, String> = mapOf(
            "es-CO" to "Elige el país al que pertenece tu empresa:",
            "es-PE" to "Elige el país al que pertenece tu empresa:",
            "es-UY" to "Elige el país al que pertenece tu empresa:",
            "es-AR" to "Elige el país al que pertenece tu empresa:",
            "en" to "Choose the country to which your company belongs:"
        )

        // Login form
        private val referenceCodeLabel: Map<String, String> = mapOf(
            "es-CO" to "Código de referencia",
            "es-PE" to "Código de referencia",
            "es-UY" to "Código de referencia",
            "es-AR" to "Código de referencia",
            "en" to "Reference code"
        )

        /**
         * Private. It is identical in every locale to the public incorrectReferenceFormatHint, so
         * editing one leaves the other showing the old text.
         */
        private val incorrectReferenceFormat: Map<String, String> = mapOf(
            "es-CO" to "Formato de Referencia incorrecta",
            "es-PE" to "Formato de Referencia incorrecta",
            "es-UY" to "Formato de Referencia incorrecta",
            "es-AR" to "Formato de Referencia incorrecta",
            "en" to "Incorrect Reference format"
        )

        /**
         * Private. It matches incorrectUserFormatHint value for value.
         */
        private val incorrectUserFormat: Map<String, String> = mapOf(
            "es-CO" to "Formato de Usuario incorrecto",
            "es-PE" to "Formato de Usuario incorrecto",
            "es-UY" to "Formato de Usuario incorrecto",
            "es-AR" to "Formato de Usuario incorrecto",
            "en" to "Incorrect User format"
        )

        /**
         * Private. It matches incorrectPasswordFormatHint value for value. Its Spanish text
         * lower-cases "contraseña", while the reference and user versions capitalize their noun.
         */
        private val incorrectPasswordFormat: Map<String, String> = mapOf(
            "es-CO" to "Formato de contraseña incorrecto",
            "es-PE" to "Formato de contraseña incorrecto",
            "es-UY" to "Formato de contraseña incorrecto",
            "es-AR" to "Formato de contraseña incorrecto",
            "en" to "Incorrect password format"
        )

        /**
         * Private. Only the English value differs from userCodeLabel ("User code" against "User
         * Code"); the Spanish values are identical.
         */
        private val userCodeLowercaseLabel: Map<String, String> = mapOf(
            "es-CO" to "Código de usuario",
            "es-PE" to "Código de usuario",
            "es-UY" to "Código de usuario",
            "es-AR" to "Código de usuario",
            "en" to "User code"
        )

        /**
         * Private. The same texts are public through accessKeyTitle.
         */
        private val accessKeyLabel: Map<String, String> = mapOf(
            "es-CO" to "Clave de acceso",
            "es-PE" to "Clave de acceso",
            "es-UY" to "Clave de acceso",
            "es-AR" to "Clave de acceso",
            "en" to "Access key"
        )

        /**
         * Private. The same sentence appears in companyCodeMinLengthHint and
         * companyCodeTooShortError, three separate maps that must be edited together to keep
         * identical wording. The text names no actual minimum, so no character count can be read
         * from it.
         */
        private val companyCodeMinLengthError: Map<String, String> = mapOf(
            "es-CO" to "El código de empresa no tiene la cantidad mínima de caracteres",
            "es-PE" to "El código de empresa no tiene la cantidad mínima de caracteres",
            "es-UY" to "El código de empresa no tiene la cantidad mínima de caracteres",
            "es-AR" to "El código de empresa no tiene la cantidad mínima de caracteres",
            "en" to "Company code has not the minimum amount of characters"
        )

        /**
         * Private. It has the same text as userCodeTooShortError and userCodeTooShortErrorAlt.
         */
        private val userCodeMinLengthError: Map<String, String> = mapOf(
            "es-CO" to "El código de usuario no tiene la cantidad mínima de caracteres",
            "es-PE" to "El código de usuario no tiene la cantidad mínima de caracteres",
            "es-UY" to "El código de usuario no tiene la cantidad mínima de caracteres",
            "es-AR" to "El código de usuario no tiene la cantidad mínima de caracteres",
            "en" to "User code has not the minimum amount of characters"
        )

        /**
         * Private. It has the same text as accessKeyTooShortError and accessKeyTooShortErrorAlt,
         * and like those it states no number of characters.
         */
        private val accessKeyMinLengthError: Map<String, String> = mapOf(
            "es-CO" to "La clave de acceso no tiene la cantidad mínima de caracteres",
            "es-PE" to "La clave de acceso no tiene la cantidad mínima de caracteres",
            "es-UY" to "La clave de acceso no tiene la cantidad mínima de caracteres",
            "es-AR" to "La clave de acceso no tiene la cantidad mínima de caracteres",
            "en" to "Access key has not the minimum amount of characters"
        )

        /**
         * The same texts also appear in changeEnterpriseTitle, changeEnterpriseTitleAlt,
         * changeEnterpriseHint and changeEnterpriseHint2: five maps holding one set of values.
         */
        val changeEnterpriseLabel: Map<String, String> = mapOf(
            "es-CO" to "Cambiar empresa",
            "es-PE" to "Cambiar empresa",
            "es-UY" to "Cambiar empresa",
            "es-AR" to "Cambiar empresa",
            "en" to "Change enterprise"
        )

        /**
         * Public counterpart of the private referenceCodeLabel, with identical values under all
         * five keys.
         */
        val referenceCodeHint: Map<String, String> = mapOf(
            "es-CO" to "Código de referencia",
            "es-PE" to "Código de referencia",
            "es-UY" to "Código de referencia",
            "es-AR" to "Código de referencia",
            "en" to "Reference code"
        )

        /**
         * Has the same values as companyCodeShortLabel and the private companyCodeLabel.
         */
        val companyCodeHint: Map<String, String> = mapOf(
            "es-CO" to "Código de empresa",
            "es-PE" to "Código de empresa",
            "es-UY" to "Código de empresa",
            "es-AR" to "Código de empresa",
            "en" to "Company Code"
        )

        /**
         * The Spanish abbreviation "Nº." contains the character º, which is not ASCII; Kotlin
         * reads source files as UTF-8 by default, which keeps it intact. acctNumberAbbrevLabel
         * shortens this text further.
         */
        val accountNumberLabel: Map<String, String> = mapOf(
            "es-CO" to "Nº. de cuenta",
            "es-PE" to "Nº. de cuenta",
            "es-UY" to "Nº. de cuenta",
            "es-AR" to "Nº. de cuenta",
            "en" to "Account number"
        )

        /**
         * Its values are the full "Código de empresa" and "Company Code". The shortened form is in
         * companyCodeAbbrevLabel as "Cód. Emp.".
         */
        val companyCodeShortLabel: Map<String, String> = mapOf(
            "es-CO" to "Código de empresa",
            "es-PE" to "Código de empresa",
            "es-UY" to "Código de empresa",
            "es-AR" to "Código de empresa",
            "en" to "Company Code"
        )

        /**
         * Public copy of the private incorrectReferenceFormat. The Spanish adjective "incorrecta"
         * agrees with "Referencia", whereas the user and password versions end in "incorrecto".
         */
        val incorrectReferenceFormatHint: Map<String, String> = mapOf(
            "es-CO" to "Formato de Referencia incorrecta",
            "es-PE" to "Formato de Referencia incorrecta",
            "es-UY" to "Formato de Referencia incorrecta",
            "es-AR" to "Formato de Referencia incorrecta",
            "en" to "Incorrect Reference format"
        )

        /**
         * It is one of three maps carrying this company-code minimum-length sentence;
         * companyCodeTooShortError holds the same values.
         */
        val companyCodeMinLengthHint: Map<String, String> = mapOf(
            "es-CO" to "El código de empresa no tiene la cantidad mínima de caracteres",
            "es-PE" to "El código de empresa no tiene la cantidad mínima de caracteres",
            "es-UY" to "El código de empresa no tiene la cantidad mínima de caracteres",
            "es-AR" to "El código de empresa no tiene la cantidad mínima de caracteres",
            "en" to "Company code has not the minimum amount of characters"
        )

        /**
         * Third copy of the company-code minimum-length sentence, with the same values as
         * companyCodeMinLengthHint.
         */
        val companyCodeTooShortError: Map<String, String> = mapOf(
            "es-CO" to "El código de empresa no tiene la cantidad mínima de caracteres",
            "es-PE" to "El código de empresa no tiene la cantidad mínima de caracteres",
            "es-UY" to "El código de empresa no tiene la cantidad mínima de caracteres",
            "es-AR" to "El código de empresa no tiene la cantidad mínima de caracteres",
            "en" to "Company code has not the minimum amount of characters"
        )

        /**
         * States the rule as exactly eight digits: "1234567", with 7 digits, falls short, and
         * "12345678" meets it. The check itself is not in this class.
         */
        val companyCodeEightDigitsHint: Map<String, String> = mapOf(
            "es-CO" to "El Código de empresa está compuesto por ocho números",
            "es-PE" to "El Código de empresa está compuesto por ocho números",
            "es-UY" to "El Código de empresa está compuesto por ocho números",
            "es-AR" to "El Código de empresa está compuesto por ocho números",
            "en" to "Company code contains eight digits"
        )

        // User code
        val userCodeTitle: Map<String, String> = mapOf(
            "es-CO" to "Código de usuario",
            "es-PE" to "Código de usuario",
            "es-UY" to "Código de usuario",
            "es-AR" to "Código de usuario",
            "en" to "User Code"
        )

        /**
         * Its English value is "User code" with a lower-case c, matching userCodeLowercaseLabel
         * rather than userCodeTitle.
         */
        val userCodeLabelAlt: Map<String, String> = mapOf(
            "es-CO" to "Código de usuario",
            "es-PE" to "Código de usuario",
            "es-UY" to "Código de usuario",
            "es-AR" to "Código de usuario",
            "en" to "User code"
        )

        /**
         * Has the same five values as userNameLabel. The two maps are separate instances, so a
         * change to one is not seen through the other.
         */
        val userLabel: Map<String, String> = mapOf(
            "es-CO" to "Usuario",
            "es-PE" to "Usuario",
            "es-UY" to "Usuario",
            "es-AR" to "Usuario",
            "en" to "User"
        )

        /**
         * Duplicate of userLabel, value for value.
         */
        val userNameLabel: Map<String, String> = mapOf(
            "es-CO" to "Usuario",
            "es-PE" to "Usuario",
            "es-UY" to "Usuario",
            "es-AR" to "Usuario",
            "en" to "User"
        )

        /**
         * Public copy of the private incorrectUserFormat.
         */
        val incorrectUserFormatHint: Map<String, String> = mapOf(
            "es-CO" to "Formato de Usuario incorrecto",
            "es-PE" to "Formato de Usuario incorrecto",
            "es-UY" to "Formato de Usuario incorrecto",
            "es-AR" to "Formato de Usuario incorrecto",
            "en" to "Incorrect User format"
        )

        /**
         * Same sentence as the private userCodeMinLengthError and as userCodeTooShortErrorAlt.
         */
        val userCodeTooShortError: Map<String, String> = mapOf(
            "es-CO" to "El código de usuario no tiene la cantidad mínima de caracteres",
            "es-PE" to "El código de usuario no tiene la cantidad mínima de caracteres",
            "es-UY" to "El código de usuario no tiene la cantidad mínima de caracteres",
            "es-AR" to "El código de usuario no tiene la cantidad mínima de caracteres",
            "en" to "User code has not the minimum amount of characters"
        )

        /**
         * Value-for-value duplicate of userCodeTooShortError.
         */
        val userCodeTooShortErrorAlt: Map<String, String> = mapOf(
            "es-CO" to "El código de usuario no tiene la cantidad mínima de caracteres",
            "es-PE" to "El código de usuario no tiene la cantidad mínima de caracteres",
            "es-UY" to "El código de usuario no tiene la cantidad mínima de caracteres",
            "es-AR" to "El código de usuario no tiene la cantidad mínima de caracteres",
            "en" to "User code has not the minimum amount of characters"
        )

        /**
         * Spells out the character rule as letters or digits only and names ñ explicitly in every
         * locale, "en" included. The ñ is not ASCII and is kept intact because the source is read
         * as UTF-8.
         */
        val alphanumericOnlyHint: Map<String, String> = mapOf(
            "es-CO" to "Solo se admiten letras o números. No escribas caracteres especiales ni la letra ñ",
            "es-PE" to "Solo se admiten letras o números. No escribas caracteres especiales ni la letra ñ",
            "es-UY" to "Solo se admiten letras o números. No escribas caracteres especiales ni la letra ñ",
            "es-AR" to "Solo se admiten letras o números. No escribas caracteres especiales ni la letra ñ",
            "en" to "Only letters and digits admited. Do not use special characters or the letter ñ"
        )

        // Password
        val passwordTitle: Map<String, String> = mapOf(
            "es-CO" to "Contraseña",
            "es-PE" to "Contraseña",
            "es-UY" to "Contraseña",
            "es-AR" to "Contraseña",
            "en" to "Password"
        )

        /**
         * Public form of the private accessKeyLabel; both hold "Clave de acceso" and "Access key".
         */
        val accessKeyTitle: Map<String, String> = mapOf(
            "es-CO" to "Clave de acceso",
            "es-PE" to "Clave de acceso",
            "es-UY" to "Clave de acceso",
            "es-AR" to "Clave de acceso",
            "en" to "Access key"
        )

        /**
         * Identical to passwordTitle and passwordPlaceholder: three maps, one set of values.
         */
        val passwordHeading: Map<String, String> = mapOf(
            "es-CO" to "Contraseña",
            "es-PE" to "Contraseña",
            "es-UY" to "Contraseña",
            "es-AR" to "Contraseña",
            "en" to "Password"
        )

        /**
         * Has the same values as passwordHeading.
         */
        val passwordPlaceholder: Map<String, String> = mapOf(
            "es-CO" to "Contraseña",
            "es-PE" to "Contraseña",
            "es-UY" to "Contraseña",
            "es-AR" to "Contraseña",
            "en" to "Password"
        )

        /**
         * Public copy of the private incorrectPasswordFormat.
         */
        val incorrectPasswordFormatHint: Map<String, String> = mapOf(
            "es-CO" to "Formato de contraseña incorrecto",
            "es-PE" to "Formato de contraseña incorrecto",
            "es-UY" to "Formato de contraseña incorrecto",
            "es-AR" to "Formato de contraseña incorrecto",
            "en" to "Incorrect password format"
        )

        /**
         * Same sentence as the private accessKeyMinLengthError and as accessKeyTooShortErrorAlt.
         */
        val accessKeyTooShortError: Map<String, String> = mapOf(
            "es-CO" to "La clave de acceso no tiene la cantidad mínima de caracteres",
            "es-PE" to "La clave de acceso no tiene la cantidad mínima de caracteres",
            "es-UY" to "La clave de acceso no tiene la cantidad mínima de caracteres",
            "es-AR" to "La clave de acceso no tiene la cantidad mínima de caracteres",
            "en" to "Access key has not the minimum amount of characters"
        )

        /**
         * Value-for-value duplicate of accessKeyTooShortError.
         */
        val accessKeyTooShortErrorAlt: Map<String, String> = mapOf(
            "es-CO" to "La clave de acceso no tiene la cantidad mínima de caracteres",
            "es-PE" to "La clave de acceso no tiene la cantidad mínima de caracteres",
            "es-UY" to "La clave de acceso no tiene la cantidad mínima de caracteres",
            "es-AR" to "La clave de acceso no tiene la cantidad mínima de caracteres",
            "en" to "Access key has not the minimum amount of characters"
        )

        /**
         * Puts an eight-character length rule and the letters-or-digits rule of
         * alphanumericOnlyHint into one sentence. Changing either rule's text in one map leaves
         * the other map's wording as it was.
         */
        val passwordRequirementsError: Map<String, String> = mapOf(
            "es-CO" to "La contraseña debe tener mínimo ocho caracteres y solo se admiten letras o números. No escribas caracteres especiales ni la letra ñ",
            "es-PE" to "La contraseña debe tener mínimo ocho caracteres y solo se admiten letras o números. No escribas caracteres especiales ni la letra ñ",
            "es-UY" to "La contraseña debe tener mínimo ocho caracteres y solo se admiten letras o números. No escribas caracteres especiales ni la letra ñ",
            "es-AR" to "La contraseña debe tener mínimo ocho caracteres y solo se admiten letras o números. No escribas caracteres especiales ni la letra ñ",
            "en" to "Password must be eight characters long and only letters and digits are admitred. Do not use special characters or the letter ñ"
        )

        // Change enterprise
        val changeEnterpriseTitle: Map<String, String> = mapOf(
            "es-CO" to "Cambiar empresa",
            "es-PE" to "Cambiar empresa",
            "es-UY" to "Cambiar empresa",
            "es-AR" to "Cambiar empresa",
            "en" to "Change enterprise"
        )

        /**
         * Has the same texts as changeEnterpriseTitle and changeEnterpriseLabel.
         */
        val changeEnterpriseTitleAlt: Map<String, String> = mapOf(
            "es-CO" to "Cambiar empresa",
            "es-PE" to "Cambiar empresa",
            "es-UY" to "Cambiar empresa",
            "es-AR" to "Cambiar empresa",
            "en" to "Change enterprise"
        )

        /**
         * It is the fourth of the five maps holding "Cambiar empresa" and "Change enterprise".
         */
        val changeEnterpriseHint: Map<String, String> = mapOf(
            "es-CO" to "Cambiar empresa",
            "es-PE" to "Cambiar empresa",
            "es-UY" to "Cambiar empresa",
            "es-AR" to "Cambiar empresa",
            "en" to "Change enterprise"
        )

        /**
         * It is the fifth map with those same values; any rewording has to touch all five to keep
         * screens consistent.
         */
        val changeEnterpriseHint2: Map<String, String> = mapOf(
            "es-CO" to "Cambiar empresa",
            "es-PE" to "Cambiar empresa",
            "es-UY" to "Cambiar empresa",
            "es-AR" to "Cambiar empresa",
            "en" to "Change enterprise"
        )

        // Country selection
        val understoodButton: Map<String, String> = mapOf(
            "es-CO" to "Entendido",
            "es-PE" to "Entendido",
            "es-UY" to "Entendido",
            "es-AR" to "Entendido",
            "en" to "Understood"
        )

        /**
         * The values end with no trailing space or colon, so a caller joining one with a name must
         * add the space itself. Appending "Perú" directly would give "Estás accediendo aPerú".
         */
        val accessingLabel: Map<String, String> = mapOf(
            "es-CO" to "Estás accediendo a",
            "es-PE" to "Estás accediendo a",
            "es-UY" to "Estás accediendo a",
            "es-AR" to "Estás accediendo a",
            "en" to "You are accessing"
        )

        /**
         * Question form of the country prompt. It ends with a question mark, not with a colon like
         * selectCountryPrompt.
         */
        val companyLocationQuestion: Map<String, String> = mapOf(
            "es-CO" to "¿Dónde se encuentra tu empresa?",
            "es-PE" to "¿Dónde se encuentra tu empresa?",
            "es-UY" to "¿Dónde se encuentra tu empresa?",
            "es-AR" to "¿Dónde se encuentra tu empresa?",
            "en" to "Where is your company located in?"
        )

        /**
         * Has the same five values as the private appName; this public map is the one reachable
         * from outside the class.
         */
        val appTitle: Map<String, String> = mapOf(
            "es-CO" to "Norvia Pro",
            "es-PE" to "Norvia Pro",
            "es-UY" to "Norvia Pro",
            "es-AR" to "Norvia Pro",
            "en" to "Norvia Pro"
        )

        /**
         * Full-sentence form of the country prompt with the product name embedded in every value,
         * so a rename must edit this map too.
         */
        val countrySelectionMessage: Map<String, String> = mapOf(
            "es-CO" to "Norvia Pro es una App global. Por favor, selecciona el país al que pertenece tu empresa.",
            "es-PE" to "Norvia Pro es una App global. Por favor, selecciona el país al que pertenece tu empresa.",
            "es-UY" to "Norvia Pro es una App global. Por favor, selecciona el país al que pertenece tu empresa.",
            "es-AR" to "Norvia Pro es una App global. Por favor, selecciona el país al que pertenece tu empresa.",
            "en" to "Norvia Pro is a global App. Please, select the country your company is located in"
        )

        /**
         * Button text, with one Spanish value shared by all four Spanish keys.
         */
        val selectButton: Map<String, String> = mapOf(
            "es-CO" to "Seleccionar",
            "es-PE" to "Seleccionar",
            "es-UY" to "Seleccionar",
            "es-AR" to "Seleccionar",
            "en" to "Select"
        )

        /**
         * Label only. The country name shown next to it would come from one of the country maps
         * above, whose values do not change with locale.
         */
        val currentCountryLabel: Map<String, String> = mapOf(
            "es-CO" to "País actual",
            "es-PE" to "País actual",
            "es-UY" to "País actual",
            "es-AR" to "País actual",
            "en" to "Current country"
        )

        // Company selection
        val currentCompanyLabel: Map<String, String> = mapOf(
            "es-CO" to "Empresa actual",
            "es-PE" to "Empresa actual",
            "es-UY" to "Empresa actual",
            "es-AR" to "Empresa actual",
            "en" to "Current company"
        )

        /**
         * Heading text; it sits with currentCompanyLabel in the company-selection group.
         */
        val otherCompaniesLabel: Map<String, String> = mapOf(
            "es-CO" to "Otras empresas",
            "es-PE" to "Otras empresas",
            "es-UY" to "Otras empresas",
            "es-AR" to "Otras empresas",
            "en" to "Other companies"
        )

        /**
         * Private. It ends with a colon in every locale, like selectCountryPrompt, which puts the
         * same kind of choice for countries.
         */
        private val companySelectionPrompt: Map<String, String> = mapOf(
            "es-CO" to "Elige la empresa a la que quieres acceder:",
            "es-PE" to "Elige la empresa a la que quieres acceder:",
            "es-UY" to "Elige la empresa a la que quieres acceder:",
            "es-AR" to "Elige la empresa a la que quieres acceder:",
            "en" to "Choose the company to access to:"
        )

        // Quit / logout prompts
        val quitAppLabel: Map<String, String> = mapOf(
            "es-CO" to "Salir de la App",
            "es-PE" to "Salir de la App",
            "es-UY" to "Salir de la App",
            "es-AR" to "Salir de la App",
            "en" to "Quit the app"
        )

        /**
         * Confirmation question; by their wording, closeSessionLabel and dontCloseLabel hold the
         * two answer texts.
         */
        val logoutConfirmation: Map<String, String> = mapOf(
            "es-CO" to "¿Estás seguro de que deseas cerrar tu sesión?",
            "es-PE" to "¿Estás seguro de que deseas cerrar tu sesión?",
            "es-UY" to "¿Estás seguro de que deseas cerrar tu sesión?",
            "es-AR" to "¿Estás seguro de que deseas cerrar tu sesión?",
            "en" to "Are you sure you want to close your session?"
        )

        /**
         * Affirmative answer to logoutConfirmation. It differs from logoutLabel, whose Spanish is
         * the noun "Cierre de sesión" rather than this verb form.
         */
        val closeSessionLabel: Map<String, String> = mapOf(
            "es-CO" to "Cerrar sesión",
            "es-PE" to "Cerrar sesión",
            "es-UY" to "Cerrar sesión",
            "es-AR" to "Cerrar sesión",
            "en" to "Close session"
        )

        /**
         * Negative answer to logoutConfirmation; the Spanish "No salir" is shared by all four
         * Spanish keys.
         */
        val dontCloseLabel: Map<String, String> = mapOf(
            "es-CO" to "No salir",
            "es-PE" to "No salir",
            "es-UY" to "No salir",
            "es-AR" to "No salir",
            "en" to "Don´t close"
        )

        // Biometric
        private val biometricLoginLabel: Map<String, String> = mapOf(
            "es-CO" to "Login biométrico",
            "es-PE" to "Login biométrico",
            "es-UY" to "Login biométrico",
            "es-AR" to "Login biométrico",
            "en" to "Biometric login"
        )

        // User info abbreviations
        val refCodeAbbrevLabel: Map<String, String> = mapOf(
            "es-CO" to "Cód. Ref.",
            "es-PE" to "Cód. Ref.",
            "es-UY" to "Cód. Ref.",
            "es-AR" to "Cód. Ref.",
            "en" to "Ref. Cod."
        )

        /**
         * Abbreviated form of accountNumberLabel. The English "Acct. No." reverses the order of
         * the Spanish "Nº. Cta.".
         */
        val acctNumberAbbrevLabel: Map<String, String> = mapOf(
            "es-CO" to "Nº. Cta.",
            "es-PE" to "Nº. Cta.",
            "es-UY" to "Nº. Cta.",
            "es-AR" to "Nº. Cta.",
            "en" to "Acct. No."
        )

        /**
         * Abbreviation of the company-code label. Every value ends with a period, so a caller that
         * adds a colon gets "Cód. Emp.:".
         */
        val companyCodeAbbrevLabel: Map<String, String> = mapOf(
            "es-CO" to "Cód. Emp.",
            "es-PE" to "Cód. Emp.",
            "es-UY" to "Cód. Emp.",
            "es-AR" to "Cód. Emp.",
            "en" to "Co. Cod."
        )

        // Close button
        val closeButtonLabel: Map<String, String> = mapOf(
            "es-CO" to "Cerrar",
            "es-PE" to "Cerrar",
            "es-UY" to "Cerrar",
            "es-AR" to "Cerrar",
            "en" to "Close"
        )

        /**
         * Private. The word "Token" is identical under every key, Spanish and English alike.
         */
        private val tokenLabel: Map<String, String> = mapOf(
            "es-CO" to "Token",
            "es-PE" to "Token",
            "es-UY" to "Token",
            "es-AR" to "Token",
            "en" to "Token"
        )

        // Biometric login buttons
        val fingerprintLoginLabel: Map<String, String> = mapOf(
            "es-CO" to "Entrar con huella",
            "es-PE" to "Entrar con huella",
            "es-UY" to "Entrar con huella",
            "es-AR" to "Entrar con huella",
            "en" to "Fingerprint login"
        )

        /**
         * Private. English and Spanish word the login method differently, and its sibling
         * fingerprintLoginLabel is public while this one is not.
         */
        private val faceIdLoginLabel: Map<String, String> = mapOf(
            "es-CO" to "Entrar con reconocimiento facial",
            "es-PE" to "Entrar con reconocimiento facial",
            "es-UY" to "Entrar con reconocimiento facial",
            "es-AR" to "Entrar con reconocimiento facial",
            "en" to "Face ID login"
        )

        // Loading messages
        val loadingInfoMessage: Map<String, String> = mapOf(
            "es-CO" to "Cargando información ...",
            "es-PE" to "Cargando información ...",
            "es-UY" to "Cargando información ...",
            "es-AR" to "Cargando información ...",
            "en" to "Loading information ..."
        )

        /**
         * Each value ends in a space followed by three periods, four characters after the last
         * word, rather than a single ellipsis character.
         */
        val updatingAppMessage: Map<String, String> = mapOf(
            "es-CO" to "Actualizando la App para ofrecerte una mejor experiencia ...",
            "es-PE" to "Actualizando la App para ofrecerte una mejor experiencia ...",
            "es-UY" to "Actualizando la App para ofrecerte una mejor experiencia ...",
            "es-AR" to "Actualizando la App para ofrecerte una mejor experiencia ...",
            "en" to "Updating the App to offer you a better experience ..."
        )

        /**
         * Ends with the same space and three periods as the other two loading texts.
         */
        val patienceMessage: Map<String, String> = mapOf(
            "es-CO" to "Paciencia, podría llegar a requerir un par de minutos ...",
            "es-PE" to "Paciencia, podría llegar a requerir un par de minutos ...",
            "es-UY" to "Paciencia, podría llegar a requerir un par de minutos ...",
            "es-AR" to "Paciencia, podría llegar a requerir un par de minutos ...",
            "en" to "Patience, it might take a couple of minutes ..."
        )

        // Manage companies / user management
        val manageLabel: Map<String, String> = mapOf(
            "es-CO" to "Gestionar",
            "es-PE" to "Gestionar",
            "es-UY" to "Gestionar",
            "es-AR" to "Gestionar",
            "en" to "Manage"
        )

        /**
         * Holds "Gestionar empresas" and "Manage companies"; manageLabel holds the single verb.
         */
        val brabeTorLabel: Map<String, String> = mapOf(
            "es-CO" to "Gestionar empresas",
            "es-PE" to "Gestionar empresas",
            "es-UY" to "Gestionar empresas",
            "es-AR" to "Gestionar empresas",
            "en" to "Manage companies"
        )

        /**
         * Question asked before a user is removed. By their wording, readdUserHint, removeLabel
         * and backLabel carry the follow-up note and the two button texts.
         */
        val removeUserConfirmation: Map<String, String> = mapOf(
            "es-CO" to "¿Estás seguro de que quieres eliminar este usuario del dispositivo?",
            "es-PE" to "¿Estás seguro de que quieres eliminar este usuario del dispositivo?",
            "es-UY" to "¿Estás seguro de que quieres eliminar este usuario del dispositivo?",
            "es-AR" to "¿Estás seguro de que quieres eliminar este usuario del dispositivo?",
            "en" to "Are you sure you want to remove this user from the device?"
        )

        /**
         * A full sentence ending with a period, unlike the button labels around it.
         */
        val readdUserHint: Map<String, String> = mapOf(
            "es-CO" to "Recuerda que si lo deseas, podrás añadirlo de nuevo.",
            "es-PE" to "Recuerda que si lo deseas, podrás añadirlo de nuevo.",
            "es-UY" to "Recuerda que si lo deseas, podrás añadirlo de nuevo.",
            "es-AR" to "Recuerda que si lo deseas, podrás añadirlo de nuevo.",
            "en" to "Remember that if you wish, you can add it again."
        )

        /**
         * Verb label; "Eliminar" sits under all four Spanish keys.
         */
        val removeLabel: Map<String, String> = mapOf(
            "es-CO" to "Eliminar",
            "es-PE" to "Eliminar",
            "es-UY" to "Eliminar",
            "es-AR" to "Eliminar",
            "en" to "Remove"
        )

        /**
         * Verb label; "Volver" sits under all four Spanish keys.
         */
        val backLabel: Map<String, String> = mapOf(
            "es-CO" to "Volver",
            "es-PE" to "Volver",
            "es-UY" to "Volver",
            "es-AR" to "Volver",
            "en" to "Back"
        )

        /**
         * Past-tense result text, worded as the outcome of the action that removeUserConfirmation
         * asks about.
         */
        val userRemovedMessage: Map<String, String> = mapOf(
            "es-CO" to "El usuario ha sido eliminado del dispositivo.",
            "es-PE" to "El usuario ha sido eliminado del dispositivo.",
            "es-UY" to "El usuario ha sido eliminado del dispositivo.",
            "es-AR" to "El usuario ha sido eliminado del dispositivo.",
            "en" to "The user has been removed from the device."
        )

        // Remembered companies
        val rememberedCompaniesLabel: Map<String, String> = mapOf(
            "es-CO" to "Empresas recordadas",
            "es-PE" to "Empresas recordadas",
            "es-UY" to "Empresas recordadas",
            "es-AR" to "Empresas recordadas",
            "en" to "Remembered companies"
        )

        /**
         * Short action label in the remembered-companies group.
         */
        val viewProfileLabel: Map<String, String> = mapOf(
            "es-CO" to "Ver perfil",
            "es-PE" to "Ver perfil",
            "es-UY" to "Ver perfil",
            "es-AR" to "Ver perfil",
            "en" to "View profile"
        )

        // Connectivity feedback
        val noConnectionLabel: Map<String, String> = mapOf(
            "es-CO" to "Sin conexión",
            "es-PE" to "Sin conexión",
            "es-UY" to "Sin conexión",
            "es-AR" to "Sin conexión",
            "en" to "No connection"
        )

        /**
         * Longer form of noConnectionLabel that names the internet explicitly.
         */
        val noInternetConnectionLabel: Map<String, String> = mapOf(
            "es-CO" to "Sin conexión a internet",
            "es-PE" to "Sin conexión a internet",
            "es-UY" to "Sin conexión a internet",
            "es-AR" to "Sin conexión a internet",
            "en" to "No internet connection"
        )

        /**
         * Includes the product name in each value, so a rename must edit this map too. As with
         * every map here, a lookup with a key outside the five returns null.
         */
        val internetRequiredMessage: Map<String, String> = mapOf(
            "es-CO" to "Es necesario que tengas internet para usar la aplicación Norvia",
            "es-PE" to "Es necesario que tengas internet para usar la aplicación Norvia",
            "es-UY" to "Es necesario que tengas internet para usar la aplicación Norvia",
            "es-AR" to "Es necesario que tengas internet para usar la aplicación Norvia",
            "en" to "You need internet connection to use the app Norvia"
        )
    }
}
