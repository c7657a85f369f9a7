/*
 * Shows one welcome page. bind stores the page and its index, reveals the image or Lottie views
 * only when the page supplies them, and either pushes the guideline to the edge for full-screen
 * pages or binds the title and description. The pager later calls restartAnimation and
 * playAnimation. Both read the lateinit page, so bind must run first.
 */
package com.rensatec.component.ui.welcome.pager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import ui.binding.DataBinder
import com.airbnb.lottie.LottieAnimationView
import com.rensatec.cellswidgets.CellsImageView
import com.rensatec.cellswidgets.CellsTextView
import kotlin.math.abs
import resources.R
import app.ui.style.StyleResolver
import app.welcome.Page

internal class WelcomePageLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private lateinit var page: Page

    internal var pageIndex: Int = 0

    // Plays the animation from the start unless it is already running.
    internal fun restartAnimation() {
        if (page.lottie != null) {
            (findViewById<LottieAnimationView>(R.id.animation)).apply {
                if (!isAnimating) {
                    progress = 0f
                    // Taking abs(speed) forces forward playback even if the speed was negative.
                    // Together with progress 0 this starts playback at the first frame.
                    speed = abs(speed)
                    playAnimation()
                }
            }
        }
    }

    // Stops the animation and rewinds it to the first frame.
    internal fun playAnimation() {
        if (page.lottie != null) {
            (findViewById<LottieAnimationView>(R.id.animation)).apply {
                cancelAnimation()
                progress = 0f
            }
        }
    }

    fun bind(page: Page, index: Int) {
        this.page = page
        pageIndex = index

        // If the page has no image or no animation, that view keeps the visibility given in the
        // layout.
        page.image?.let { image ->
            (findViewById<CellsImageView>(R.id.image)).apply {
                StyleResolver.applyImage(this, image)
                visibility = View.VISIBLE
            }
        }
        page.lottie?.let {
            (findViewById<LottieAnimationView>(R.id.animation)).apply {
                setAnimation(it)
                visibility = View.VISIBLE
                progress = 0f
                page.lottieConfig?.loopCount?.let { loopCount ->
                    loopCount.toDouble()
                    // The loop count becomes Lottie's repeat count. For example, a loopCount of 3
                    // gives 3 repeats after the first play. Without a config the repeat count is
                    // left unchanged.
                    repeatCount = (page.lottieConfig?.loopCount?.toInt() ?: 0)
                }
            }
        }

        if (page.fullScreen) {
            // A percent of 1f moves the guideline to the far edge, and the title and description
            // are not bound.
            findViewById<Guideline>(R.id.guideline).setGuidelinePercent(1f)
        } else {
            DataBinder.bindView(context, findViewById<CellsTextView>(R.id.title), page.title)
            DataBinder.bindView(context, findViewById<CellsTextView>(R.id.description), page.description)
        }
    }

}
