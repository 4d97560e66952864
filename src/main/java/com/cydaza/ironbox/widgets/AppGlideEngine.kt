/*
 * Implements the picture selector's ImageEngine with Glide, turning each request into a Glide load
 * aimed at an ImageView or at a custom target. Folder and grid thumbnails are decoded at fixed
 * sizes with a placeholder. The two loadImage overloads that take a SubsamplingScaleImageView
 * decode a bitmap and send it either to that view, for long images, or to the plain ImageView. One
 * of them also drives a loading indicator through OnImageCompleteCallback. A companion factory
 * hands out one lazily created shared instance.
 */
package com.cydaza.ironbox.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.bumptech.glide.Glide
import com.cydaza.ironbox.R
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.ImageViewTarget
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState

/**
 * 图片加载引擎
 */
class AppGlideEngine : ImageEngine {

    // 加载gif
    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
                .asGif()
                .load(url)
                .into(imageView)
    }

    /**
     * Folder covers use override(180, 180) with sizeMultiplier(0.5f), so Glide decodes at about 90
     * by 90 pixels, center-cropped, and shows the placeholder until the bitmap arrives.
     */
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .apply(RequestOptions().placeholder(R.drawable.ic_image_placeholder))
                .into(object : BitmapImageViewTarget(imageView) {
                    // Replaces the default bitmap display with a RoundedBitmapDrawable so the
                    // cover gets rounded corners; the corner radius is in pixels, not dp.
                    override fun setResource(resource: Bitmap?) {
                        val circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.resources, resource)
                        circularBitmapDrawable.cornerRadius = 8f
                        imageView.setImageDrawable(circularBitmapDrawable)
                    }
                })
    }

    /**
     * Grid cells load at 200 by 200, center-cropped. Without asBitmap the request yields a
     * Drawable, so animated formats are not forced into a still bitmap.
     */
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .apply(RequestOptions().placeholder(R.drawable.ic_image_placeholder))
                .into(imageView)
    }

    /**
     * Plain load at the view's own measured size, with no placeholder and no size override.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
                .load(url)
                .into(imageView)
    }

    /**
     * The callback's show and hide calls bracket the request: the indicator is shown when loading
     * starts and hidden when a result arrives (even a null one) or when the load fails.
     */
    override fun loadImage(
            context: Context, url: String, imageView: ImageView, longImageView
            : SubsamplingScaleImageView, callback: OnImageCompleteCallback?
    ) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(object : ImageViewTarget<Bitmap>(imageView) {
                    override fun setResource(resource: Bitmap?) {
                        // Hiding comes before the null check, so the indicator goes away even when
                        // there is no bitmap to display.
                        callback?.onHideLoading()
                        if (resource != null) {
                            // For a non-null bitmap, MediaUtils.isLongImg on width and height decides which view
                            // is visible. Exactly one of the two ends up visible. On null, both
                            // visibilities stay unchanged.
                            val isLongImg = MediaUtils.isLongImg(resource.width, resource.height)
                            longImageView.visibility = if (isLongImg) View.VISIBLE else View.GONE
                            imageView.visibility = if (isLongImg) View.GONE else View.VISIBLE
                            if (isLongImg) {
                                // 加载长图
                                longImageView.run {
                                    // Quick scale, zoom and pan are turned on, and double-tap zoom
                                    // runs for 100 ms, with center-crop as the minimum scale type.
                                    setQuickScaleEnabled(true)
                                    setZoomEnabled(true)
                                    setPanEnabled(true)
                                    setDoubleTapZoomDuration(100)
                                    setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                                    setDoubleTapZoomDpi(2)
                                    // The bitmap is handed over through ImageSource.cachedBitmap
                                    // together with a new ImageViewState at scale 0, center (0, 0)
                                    // and orientation 0, rather than any state the view held
                                    // before.
                                    setImage(
                                            ImageSource.cachedBitmap(resource),
                                            ImageViewState(0f, PointF(0f, 0f), 0)
                                    )
                                }
                            } else {
                                // 加载普通图片
                                imageView.setImageBitmap(resource)
                            }
                        }
                    }

                    // super.onLoadStarted lets ImageViewTarget put the placeholder into the view
                    // before the indicator is shown.
                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                        callback?.onShowLoading()
                    }

                    // A failed load hides the indicator so it is not left showing; the error
                    // drawable is still handled by the base class.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        callback?.onHideLoading()
                    }
                })
    }

    /**
     * Same long-image routing as the callback overload, but with no loading indicator; a null
     * bitmap leaves the visibility of both views unchanged.
     */
    override fun loadImage(
            context: Context,
            url: String,
            imageView: ImageView,
            longImageView: SubsamplingScaleImageView
    ) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(object : ImageViewTarget<Bitmap>(imageView) {
                    override fun setResource(resource: Bitmap?) {
                        if (resource != null) {
                            val isLongImg = MediaUtils.isLongImg(resource.width, resource.height)
                            longImageView.visibility = if (isLongImg) View.VISIBLE else View.GONE
                            imageView.visibility = if (isLongImg) View.GONE else View.VISIBLE
                            if (isLongImg) {
                                // 加载长图
                                longImageView.run {
                                    setQuickScaleEnabled(true)
                                    setZoomEnabled(true)
                                    setPanEnabled(true)
                                    setDoubleTapZoomDuration(100)
                                    setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                                    setDoubleTapZoomDpi(2)
                                    setImage(
                                            ImageSource.cachedBitmap(resource),
                                            ImageViewState(0f, PointF(0f, 0f), 0)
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

        /**
         * Holds the shared engine once createGlideEngine has first run; it is null until then.
         */
        private var instance: AppGlideEngine? = null

        /**
         * Returns the shared engine and creates it on the first call. The second null check, made
         * while holding the class lock, stops a thread that was waiting on the lock from creating
         * a second instance after one has been stored.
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
