package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

import androidx.transition.ViewOverlayImpl;

/**
 * Adapts a view's overlay to ViewOverlayImpl. The overlay is fetched once and then reused.
 */
public class ViewOverlayWrapper implements ViewOverlayImpl {

    public final ViewOverlay overlay;

    public ViewOverlayWrapper(View host) {
        this.overlay = host.getOverlay();
    }

    @Override
    public void add(Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void remove(Drawable drawable) {
        overlay.remove(drawable);
    }
}
