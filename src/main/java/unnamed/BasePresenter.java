package unnamed;

import java.lang.ref.WeakReference;

/**
 * Base of every presenter. Holds its view weakly between attachView and detachView.
 * Written in Java so that Kotlin callers may read the view both as {@code getView()} and as
 * the property {@code view}; it is null when no view is attached.
 */
public abstract class BasePresenter<V extends BaseView> implements ViewBinder<V> {

    private WeakReference<V> viewRef;

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
