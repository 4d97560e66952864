package unnamed;

import android.view.View;

import androidx.transition.ViewOverlayImpl;

public interface ViewGroupOverlayImpl extends ViewOverlayImpl{

    /**
     * Adds the view to the overlay; remove is its counterpart.
     */
    void add(View view);

    void remove(View view);
}
