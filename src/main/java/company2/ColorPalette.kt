/*
 * Four colour resources, reached by index through the lookup companion.
 */
package company2

import androidx.annotation.ColorRes
import com.rensatec.GEMA.global.R

/** The avatar background colours that stored companies take in turn. */
enum class ColorPalette(@ColorRes val colorRes: Int) {
    BLUE(R.color.avatar_blue),
    GREEN(R.color.avatar_green),
    ORANGE(R.color.avatar_orange),
    PURPLE(R.color.avatar_purple);

    companion object lookup {
        /** The colour of an avatar index; indexes past the palette wrap around. */
        @ColorRes
        fun colorFor(index: Int): Int = values()[Math.floorMod(index, values().size)].colorRes

        /** The index that the company after the one with [index] takes. */
        fun getColorRes(index: Int): Int = (index + 1) % values().size
    }
}
