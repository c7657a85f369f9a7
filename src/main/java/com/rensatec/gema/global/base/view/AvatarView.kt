/*
 * Text view drawn as a round avatar: a filled circle with a darker half-disc over it, then the
 * centered text, capped at one line and two ems wide, on top. Both paints take one color from
 * setColor, so the half-disc is that color multiplied over itself at partial alpha.
 */
package com.rensatec.gema.global.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rensatec.GEMA.global.R

class AvatarView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultStyleAttribute: Int = 0
) : AppCompatTextView(context, attributeSet, defaultStyleAttribute) {

    var circlePaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    var arcPaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
        // 76 of 255 is about 30% opacity, so the multiply blend only darkens the circle beneath.
        alpha = 76
        xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
    }

    init
    {
        setTextAlignment(TEXT_ALIGNMENT_CENTER)
        gravity = Gravity.CENTER_VERTICAL
        maxEms = 2
        maxLines = 1
        setTextColor(ContextCompat.getColor(context, R.color.BBVA_White))
    }

    // Draws a filled circle with a translucent half-disc on top, then the text
    override fun onDraw(canvas: Canvas) {
        canvas?.let {
            val width = it.width
            val height = it.height
            it.drawCircle((width/2).toFloat(), (height/2).toFloat(), (width/2).toFloat(), circlePaint)
            // The sweep starts at -45 degrees (upper right) and runs 180 degrees clockwise, so the
            // wedge covers the lower-right half, cut along the diagonal.
            it.drawArc(0f,0f, width.toFloat(), height.toFloat(), -45f,180f,true, arcPaint)
        }
        super.onDraw(canvas)
    }

    /**
     * Takes a color resource id, not a color value; it is resolved before both paints are updated
     * and the view redraws.
     */
    fun setColor(color: Int) {
        circlePaint.color = ContextCompat.getColor(context, color)
        arcPaint.color = ContextCompat.getColor(context, color)
        invalidate()
    }
}
