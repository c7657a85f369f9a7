/*
 * One Gson instance is reused for every call; a null value becomes "null".
 */
package cells.logging

import com.google.gson.Gson

/**
 * Turns a logged value into JSON text.
 */
class JsonSerializer2 {
    private val gson = Gson()

    fun serialize(value: Any?): String = gson.toJson(value)
}
