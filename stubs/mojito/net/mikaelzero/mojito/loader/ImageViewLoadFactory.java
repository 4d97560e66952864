/*
 * Stand-in for the Mojito image viewer (net.mikaelzero.mojito.loader.ImageViewLoadFactory): makes the
 * view each page shows its image in. The app passes SketchImageLoadFactory to Mojito.initialize.
 */
package net.mikaelzero.mojito.loader;

import android.content.Context;
import android.widget.ImageView;

public interface ImageViewLoadFactory {

    ImageView createImageView(Context context);
}
