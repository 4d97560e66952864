/*
 * Glide target that shows a loaded bitmap in an ImageView and resizes the view's height so the
 * image keeps its aspect ratio at the view's current width.
 */
package com.cydaza.ironbox.widgets

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

class FitWidthImageViewTarget(private val target: ImageView) : ImageViewTarget<Bitmap>(target) {
    override fun setResource(resource: Bitmap?) {
        view.setImageBitmap(resource)
        resource ?: return // no bitmap (load start, clear, failure): the view keeps its height
        val width = (0.1 * target.width).toFloat()
        val naturalWidth = (0.1 * (resource?.width ?: 0)).toFloat()
        val naturalHeight = resource?.height ?: 0
        val imageViewLayoutParams: ViewGroup.LayoutParams = target.layoutParams
        // The 0.1 factors cancel out: a view width of 1080 and a 540x300 bitmap give 300 * (108 /
        // 54) = 600.
        imageViewLayoutParams.height = (naturalHeight * (width / naturalWidth)).toInt()
        target.layoutParams = imageViewLayoutParams
    }
}
