/*
 * Builds the avatar text for a company, up to two characters, from either its code or its name.
 */
package com.rensatec.gema.global.module.change_company

class CompanyInitials {
    companion object {

        /**
         * Returns the first two characters of the code, the single character if that is all there
         * is, or "" for an empty code.
         */
        fun initialsFromCode(companyCode: String): String {
            if (companyCode.isEmpty()) {
                return ""
            }

            if (companyCode.length == 1) {
                return companyCode.substring(0, 1)
            }

            return companyCode.substring(0, 2)
        }

        fun initialsFromName(companyName: String): String {
            // Splits on single spaces only. "Blue Sky" gives "BS", while "Acme S.A." gives "A".
            val words = companyName.split(" ")

            var firstWord = ""
            var secondWord = ""

            // A leading space makes words[0] empty, so " Acme" yields "A" from the second word
            // alone.
            if (words.isNotEmpty() && words[0].isNotEmpty()) {
                firstWord = words[0].substring(0, 1)
            }

            // A second word that is "s" or starts with "s." adds no initial
            if (
                words.count() > 1 &&
                words[1].isNotEmpty() &&
                !words[1].lowercase().startsWith("s.") &&
                !words[1].lowercase().equals("s")
            ) {
                secondWord = words[1].substring(0, 1)
            }

            return (firstWord + secondWord)
        }
    }
}
