/*
 * Turns a drawable resource into a bitmap by drawing it onto a canvas at its intrinsic size. If
 * the drawable cannot be loaded, it decodes a default resource instead.
 */
package unnamed

import android.content.Context
import com.cydaza.ironbox.R
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object BitmapUtils {
    fun loadBitmap(
            context: Context,
            drawableResId: Int,
            defaultDrawableResId: Int = R.mipmap.default_bitmap
    ): Bitmap {
        val d: Drawable? = ContextCompat.getDrawable(context, drawableResId)
        if (d != null) {
            val bmp = Bitmap.createBitmap(
                    d.intrinsicWidth, d.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bmp)
            // A drawable's bounds start empty, so without this it would draw nothing; here they
            // span the whole bitmap.
            d.setBounds(0, 0, canvas.width, canvas.height)
            d.draw(canvas)
            return bmp
        } else {
            return BitmapFactory.decodeResource(context.resources, defaultDrawableResId)
        }
    }

}
