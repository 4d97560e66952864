package unnamed;

import android.view.View;

public interface ViewVisibilityListener extends DrawableOverlay{

    /**
     * Called with the view that became visible; onViewHidden is its counterpart.
     */
    void onViewShown(View view);

    void onViewHidden(View view);
}
