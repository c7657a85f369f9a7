/*
 * Pairs enter and exit animation resource ids for sliding right or sliding left transitions.
 */
package app.strings

import com.rensatec.GEMA.global.R

sealed class SlideAnimation(val enterAnim: Int, val exitAnim: Int) {
    object SlideRight : SlideAnimation(
        R.anim.slide_right_in,
        R.anim.slide_right_out
    )

    object SlideLeft : SlideAnimation(
        R.anim.slide_left_in,
        R.anim.slide_left_out
    )
}
