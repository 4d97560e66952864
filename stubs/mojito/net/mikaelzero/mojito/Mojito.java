/*
 * Stand-in for the Mojito image viewer (mikaelzero/mojito, package net.mikaelzero.mojito), not served
 * by any registry. Written from the app's calls (App.kt, GalleryActivity.kt, RecycleBinActivity.kt):
 * Mojito.initialize(ImageLoader, ImageViewLoadFactory) once, then Mojito.with(context)...start(),
 * which opens a full-screen dialog that pages through the given images (loaded by the ImageLoader,
 * Glide in the app).
 */
package net.mikaelzero.mojito;

import android.content.Context;

import net.mikaelzero.mojito.loader.ImageLoader;
import net.mikaelzero.mojito.loader.ImageViewLoadFactory;

public final class Mojito {

    private static ImageLoader imageLoader;
    private static ImageViewLoadFactory imageViewLoadFactory;

    private Mojito() {
    }

    /** Sets the loader that fetches images and the factory that makes the views showing them. */
    public static void initialize(ImageLoader loader, ImageViewLoadFactory loadFactory) {
        imageLoader = loader;
        imageViewLoadFactory = loadFactory;
    }

    /** Starts describing a viewer to open from context (an Activity). */
    public static MojitoBuilder with(Context context) {
        return new MojitoBuilder(context);
    }

    public static ImageLoader imageLoader() {
        return imageLoader;
    }

    public static ImageViewLoadFactory imageViewFactory() {
        return imageViewLoadFactory;
    }
}
