/*
 * Stand-in for Mojito's Sketch view module (net.mikaelzero.mojito.view.sketch.SketchImageLoadFactory),
 * not served by any registry. Written from the app's call SketchImageLoadFactory() (App.kt). Makes a
 * plain ImageView that fits the whole image on the black page (no zoom).
 */
package net.mikaelzero.mojito.view.sketch;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import net.mikaelzero.mojito.loader.ImageViewLoadFactory;

public class SketchImageLoadFactory implements ImageViewLoadFactory {

    @Override
    public ImageView createImageView(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setAdjustViewBounds(false);
        view.setBackgroundColor(Color.BLACK);
        return view;
    }
}
