/*
 * A video view that replaces the size the platform measured with fixed dimensions chosen by the
 * current screen orientation.
 */
package com.cydaza.ironbox.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView
import com.blankj.utilcode.util.ScreenUtils

class MyVideoView : VideoView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    val landscapeWidth = 1920
    val landscapeHeight = 1080

    // Fixed 1920x1080 size in landscape, 1080x600 in portrait
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Whatever size super computes here is overwritten by the setMeasuredDimension calls
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // getDefaultSize returns the parent's spec size for EXACTLY and AT_MOST, so the fixed
        // numbers take effect only under an UNSPECIFIED spec. The orientation is checked again on
        // every measure pass.
        if (ScreenUtils.isLandscape()) {
            setMeasuredDimension(
                getDefaultSize(landscapeWidth, widthMeasureSpec),
                getDefaultSize(landscapeHeight, heightMeasureSpec)
            )
        } else {
            setMeasuredDimension(
                getDefaultSize(1080, widthMeasureSpec),
                getDefaultSize(600, heightMeasureSpec)
            )
        }
    }
}
