/*
 * Loading overlay that starts hidden and, while shown, cycles a message through three strings on
 * the main thread. show resets the cycle and posts phraseRunnable, which sets the next string and
 * reposts itself every eight seconds until hide clears active. Attaching to and detaching from the
 * window restart and cancel these posts.
 */
package com.rensatec.gema.global.base.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.rensatec.GEMA.global.R
import app.extensions.getCurrentUserValue
import app.strings.AppStrings

class LoadingView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultStyleAttribute: Int = 0
) : RelativeLayout(context, attributeSet, defaultStyleAttribute) {

    private val timeoutMillis: Long = 8000L

    private var loadingTextView: TextView
    private var handler = Handler(Looper.getMainLooper())
    private var active = true

    private val phraseRunnable: Runnable = object : Runnable {
        override fun run() {
            if (active)
            {
                // Reposting before updating the text keeps the cycle running; once active is
                // false, the runnable simply stops rescheduling.
                handler.postDelayed(this, timeoutMillis)
                loadingTextView.text = nextPhrase
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility == VISIBLE && active) {
            handler.removeCallbacks(phraseRunnable)
            handler.post(phraseRunnable)
        }
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(phraseRunnable)
        super.onDetachedFromWindow()
    }

    private var phraseSets = arrayOf(
        AppStrings.loadingInfoMessage,
        AppStrings.updatingAppMessage,
        AppStrings.patienceMessage
    )

    private var phraseIndex = -1

    init {
        RelativeLayout.inflate(context, R.layout.view_loading, this)
        loadingTextView = findViewById(R.id.loadingTextView)
        visibility = GONE
    }

    private val nextPhrase: String
        get() {
            // The index wraps around: starting from -1, it goes 0, 1, 2, 0, and so on.
            phraseIndex = (phraseIndex + 1) % phraseSets.size
            return phraseSets[phraseIndex].getCurrentUserValue()
        }

    fun hide() {
        visibility = GONE
        active = false
    }

    // Shows the view and rotates the phrase every timeoutMillis while active
    fun show() =
        if (visibility != VISIBLE) {
            visibility = VISIBLE
            active = true
            phraseIndex = -1
            // Removing pending posts first keeps only one rotation loop running when show follows
            // an earlier hide.
            handler.removeCallbacks(phraseRunnable)
            handler.post(phraseRunnable)
        } else {
            Unit
        }
}
