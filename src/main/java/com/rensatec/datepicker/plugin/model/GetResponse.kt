/*
 * Wraps the chosen date string and writes it to JSON under the key selectedDate.
 */
package com.rensatec.datepicker.plugin.model

import org.json.JSONObject

data class GetResponse(private val selectedDate: String) {
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("selectedDate", selectedDate)
        }
    }
}
