package app.parse

import org.junit.Assert.assertEquals
import org.junit.Test

class StringMapConverterTest {

    /** Each value becomes the narrowest type that reads it; anything else stays a string. */
    @Test
    fun convertsToNarrowestType() {
        val converted = StringMapConverter.convert(mapOf(
            "i" to "5", "l" to "5000000000", "f" to "1.5", "b" to "TRUE", "s" to "abc"
        ))
        assertEquals(mapOf<String, Any>("i" to 5, "l" to 5000000000L, "f" to 1.5f, "b" to true, "s" to "abc"), converted)
    }
}
