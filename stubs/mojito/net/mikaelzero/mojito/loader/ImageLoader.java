/*
 * Stand-in for the Mojito image viewer (net.mikaelzero.mojito.loader.ImageLoader): what fetches an
 * image into a view. The app passes GlideImageLoader to Mojito.initialize (App.kt).
 */
package net.mikaelzero.mojito.loader;

import android.widget.ImageView;

public interface ImageLoader {

    /** Loads uri (a file path or URL) into target and reports the outcome on the main thread. */
    void loadImage(ImageView target, String uri, Callback callback);

    interface Callback {
        void onSuccess();

        void onFail(Exception error);
    }
}
