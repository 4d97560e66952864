/*
 * Draws one filled circle in color, as large as fits the padded content area and centered in that
 * area.
 */
package com.cydaza.ironbox.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class CircleView : View {

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Setting color calls invalidate, so the circle is redrawn in the new color.
     */
    var color = Color.BLACK
        set(color) {
            field = color
            invalidate()
        }

    /**
     * One anti-aliased Paint is reused for every draw; its color is copied from color at each
     * onDraw.
     */
    val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        // Example: a 100 by 60 view with 10 px padding on every side gives w 80 and h 40, a center
        // of (50, 30), and a radius of 20, since the shorter side limits the circle.
        val xpad = (paddingLeft + paddingRight).toDouble()
        val ypad = (paddingTop + paddingBottom).toDouble()
        val w = width.toDouble() - xpad
        val h = height.toDouble() - ypad
        val cx = paddingLeft + w * 0.5
        val cy = paddingTop + h * 0.5
        val radius = (Math.min(w, h) * 0.5).toFloat()
        mPaint.color = color
        canvas.drawCircle(cx.toFloat(), cy.toFloat(), radius, mPaint)
    }
}
