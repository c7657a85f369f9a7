/*
 * Masks text by swapping letters, digits and listed special characters for fixed placeholders, and
 * turning any other character into 'B'. A configuration flag decides whether punctuation such as
 * comma, period, @ and space is kept or becomes '*'. mask wraps maskText for one character and
 * lets newline and backspace through unchanged.
 */
package com.meltatec.client.android.sdk.core.masking

import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository

internal class MaskingService(private val configurationRepository: ConfigurationRepository) {
    private val digitMaskValue = '1'
    private val unicodeMaskValue = 'B'
    private val specialCharMaskValue = '*'

    private val controlsMapping = setOf('\n', '\b')

    private val letterRegex = Regex("[A-Za-z]")

    private val digitRegex = Regex("[0-9]")

    private val specialCharRegex = Regex("[\\\\_!%^&*#()={}\\[\\]’|/?><~\"±§`'׳]")
    private val specialConfigCharRegex = Regex("[ ,.@;:\\-+$]")

    fun mask(
        c: Char,
        unMaskedCharsRegex: Regex = Regex("[^A1*]"),
        unMaskedAndNotConfigCharsRegex: Regex = Regex("[^A1*,.@;:+$ -]"),
        letterMaskValue: String = "A"
    ): Char {
        // Each replacement swaps one character for one mask value, so with a one-character
        // letterMaskValue a single char maps to a single char, e.g. '7' gives '1'.
        return if (controlsMapping.contains(c)) c else maskText(
            c.toString(),
            unMaskedCharsRegex,
            unMaskedAndNotConfigCharsRegex,
            letterMaskValue
        ).first()
    }

    fun maskText(
        textToMask: String,
        unMaskedCharsRegex: Regex = Regex("[^a1*]"),
        unMaskedAndNotConfigCharsRegex: Regex = Regex("[^a1*,.@;:+$ -]"),
        letterMaskValue: String = "a"
    ): String {
        if(textToMask.isEmpty()){
            return textToMask
        }
        val maskedText = textToMask
            .replace(letterRegex, letterMaskValue)
            .replace(digitRegex, digitMaskValue.toString())
            .replace(specialCharRegex, specialCharMaskValue.toString())


        // The unmasked regexes must exclude the letter mask in use, which is why mask passes 'A'
        // while maskText defaults to 'a'. With the flag off, ',' stays ',' and 'é' becomes 'B'.
        if (!configurationRepository.getBoolean("keyEventsMaskSpecialChars")) {
            return maskedText.replace(unMaskedAndNotConfigCharsRegex, unicodeMaskValue.toString())
        }

        return maskedText
            .replace(specialConfigCharRegex, specialCharMaskValue.toString())
            .replace(unMaskedCharsRegex, unicodeMaskValue.toString())
    }
}
