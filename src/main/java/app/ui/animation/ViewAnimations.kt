package app.ui.animation

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

/**
 * Anima la vista entrando desde abajo y saliendo de nuevo hacia abajo, y la oculta al terminar.
 *
 * @param inDuration duración de la entrada desde debajo.
 * @param delay tiempo manteniéndose a la vista antes de salir.
 * @param outDuration duración de la salida hacia abajo.
 */
fun View.slideInThenHide(
    inDuration: Long,
    delay: Long,
    outDuration: Long,
) {
    // Starts one full view height below its resting place (Y from 1.0 to 0.0 of its own height),
    // so it rises into view whatever its size.
    val slideIn =
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
        ).apply {
            duration = inDuration
            // Keeps the view at rest once the entrance ends; without it the view would jump back
            // below before the exit starts.
            fillAfter = true
        }

    val slideOut =
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            1.0f,
        ).apply {
            // `inDuration + delay`: la salida arranca después de la entrada más la espera.
            startOffset = inDuration + delay
            duration = outDuration
            // Holds the view off screen until onAnimationEnd sets it to GONE, so it doesn't flash
            // back into place.
            fillAfter = true
            setAnimationListener(
                object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) { }
                    override fun onAnimationRepeat(animation: Animation) { }
                    override fun onAnimationEnd(animation: Animation) {
                        // Ya está fuera de pantalla; ocultarla evita que siga ocupando espacio
                        this@slideInThenHide.visibility = View.GONE
                    }
                },
            )
        }

    // Shares one interpolator between both parts; the exit only waits through startOffset, so the
    // total runs inDuration + delay + outDuration.
    val animation = AnimationSet(true).apply {
        addAnimation(slideIn)
        addAnimation(slideOut)
    }

    // Made visible first, because a view that is GONE or INVISIBLE would not show the entrance.
    visibility = View.VISIBLE
    startAnimation(animation)
}
