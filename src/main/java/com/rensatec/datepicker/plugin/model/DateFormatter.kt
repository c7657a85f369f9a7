/*
 * Converts between Date values and strings in one fixed pattern, using UTC and strict parsing, so
 * a string that does not match the pattern throws ParseException instead of being adjusted.
 */
package com.rensatec.datepicker.plugin.model

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateFormatter constructor(val format: String = "yyyy-MM-dd") {

    private val dateFormat: SimpleDateFormat = SimpleDateFormat(format, Locale.getDefault()).apply {
        isLenient = false
        timeZone = TimeZone.getTimeZone("UTC")
    }

    fun dateToString(value: Date): String {
        return dateFormat.format(value)
    }

    @Throws(ParseException::class)
    fun toDate(dateString: String?, defaultValue: Long): Long {
        // Null or empty input returns defaultValue without parsing.
        if (dateString.isNullOrEmpty()) {
            return defaultValue
        }

        val date = dateFormat.parse(dateString)

        if (date != null) {
            return date.time
        }

        return defaultValue
    }
}
