package com.cydaza.ironbox.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import unnamed.bc0
import unnamed.jp0
import unnamed.jr0
import unnamed.kr0
import unnamed.qq0
import unnamed.tb0
import unnamed.u30
import unnamed.wl
import unnamed.wo0
import unnamed.yb0

/**
 * 图片加载引擎
 */
class AppGlideEngine : wo0 {

    // 加载gif
    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        // Only the url and the target view are passed along. No size, placeholder or transform is
        // set here.
        u30.u(context)
                .d()
                .E0(url)
                .x0(imageView)
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        u30.u(context)
                .b()
                .E0(url)
                .X(180, 180)
                .e()
                .f0(0.5f)
                .b(tb0().Y(2131230962))
                .u0(object : yb0(imageView) {
                    // The bitmap is wrapped with the view's resources and given a factor of 8f.
                    // The wrapper is set on imageView, not the raw bitmap.
                    override fun setResource(resource: Bitmap?) {
                        val circularBitmapDrawable =
                                wl.a(context.resources, resource)
                        circularBitmapDrawable.e(8f)
                        imageView.setImageDrawable(circularBitmapDrawable)
                    }
                })
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        u30.u(context)
                .l(url)
                .X(200, 200)
                .e()
                .b(tb0().Y(2131230962))
                .x0(imageView)
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        u30.u(context)
                .l(url)
                .x0(imageView)
    }

    override fun loadImage(
            context: Context, url: String, imageView: ImageView, longImageView
            : SubsamplingScaleImageView, callback: jp0?
    ) {
        u30.u(context)
                .b()
                .E0(url)
                .u0(object : bc0<Bitmap>(imageView) {
                    // Loading is hidden before the null check, so the indicator also goes away
                    // when no bitmap arrives.
                    override fun setResource(resource: Bitmap?) {
                        callback?.onHideLoading()
                        if (resource != null) {
                            // For a non-null bitmap, qq0.q on width and height decides which view
                            // is visible. Exactly one of the two ends up visible. On null, both
                            // visibilities stay unchanged.
                            val isLongImg = qq0.q(resource.width, resource.height)
                            longImageView.visibility = if (isLongImg) View.VISIBLE else View.GONE
                            imageView.visibility = if (isLongImg) View.GONE else View.VISIBLE
                            if (isLongImg) {
                                // 加载长图
                                longImageView.run {
                                    // These settings are reapplied each time a long bitmap
                                    // arrives, before it is handed to longImageView.
                                    setQuickScaleEnabled(true)
                                    setZoomEnabled(true)
                                    setPanEnabled(true)
                                    setDoubleTapZoomDuration(100)
                                    setMinimumScaleType(2)
                                    setDoubleTapZoomDpi(2)
                                    D0(
                                            jr0.b(resource),
                                            kr0(0f, PointF(0f, 0f), 0)
                                    )
                                }
                            } else {
                                // 加载普通图片
                                imageView.setImageBitmap(resource)
                            }
                        }
                    }

                    // Loading is shown at start and hidden on either success or failure. The
                    // callback may be null, so every call is null-safe.
                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        callback?.onShowLoading()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        callback?.onHideLoading()
                    }
                })
    }

    /**
     * This is the same split between the long view and the normal view, but with no loading
     * callback to notify.
     */
    fun loadImage(
            context: Context,
            url: String,
            imageView: ImageView,
            longImageView: SubsamplingScaleImageView
    ) {
        u30.u(context)
                .b()
                .E0(url)
                .u0(object : bc0<Bitmap>(imageView) {
                    override fun setResource(resource: Bitmap?) {
                        if (resource != null) {
                            val isLongImg = qq0.q(resource.width, resource.height)
                            longImageView.visibility = if (isLongImg) View.VISIBLE else View.GONE
                            imageView.visibility = if (isLongImg) View.GONE else View.VISIBLE
                            if (isLongImg) {
                                // 加载长图
                                longImageView.run {
                                    setQuickScaleEnabled(true)
                                    setZoomEnabled(true)
                                    setPanEnabled(true)
                                    setDoubleTapZoomDuration(100)
                                    setMinimumScaleType(2)
                                    setDoubleTapZoomDpi(2)
                                    D0(
                                            jr0.b(resource),
                                            kr0(0f, PointF(0f, 0f), 0)
                                    )
                                }
                            } else {
                                // 加载普通图片
                                imageView.setImageBitmap(resource)
                            }
                        }
                    }
                })
    }

    companion object {

        private var instance: AppGlideEngine? = null

        /**
         * Returns the shared instance, created on the first call. The second check inside the lock
         * stops two threads that both passed the first check from each creating one.
         */
        fun createGlideEngine(): AppGlideEngine? {
            if (null == instance) {
                synchronized(AppGlideEngine::class.java) {
                    if (null == instance) {
                        instance =
                                AppGlideEngine()
                    }
                }
            }
            return instance
        }
    }
}
