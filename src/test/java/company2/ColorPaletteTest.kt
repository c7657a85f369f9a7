package company2

import org.junit.Assert.assertEquals
import org.junit.Test

class ColorPaletteTest {

    @Test
    fun avatarColoursGoRoundThePalette() {
        val last = ColorPalette.values().size - 1

        assertEquals(0, ColorPalette.lookup.getColorRes(last))
        assertEquals(ColorPalette.colorFor(0), ColorPalette.colorFor(last + 1))
    }
}
