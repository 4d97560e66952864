package com.cydaza.ironbox.widgets

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation: centre-crops the image and rounds its corners by radiusDp.
 */
class GlideRoundTransform(context: Context, radiusDp: Int) : BitmapTransformation() {

    private val radius: Int = (context.resources.displayMetrics.density * radiusDp + 0.5f).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val cropped = com.bumptech.glide.load.resource.bitmap.TransformationUtils
            .centerCrop(pool, toTransform, outWidth, outHeight)
        return com.bumptech.glide.load.resource.bitmap.TransformationUtils
            .roundedCorners(pool, cropped, radius)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$radius".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean = other is GlideRoundTransform && other.radius == radius

    override fun hashCode(): Int = ID.hashCode() * 31 + radius

    private companion object {
        const val ID = "com.cydaza.ironbox.widgets.GlideRoundTransform"
    }
}
