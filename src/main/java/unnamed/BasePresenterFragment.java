/*
 * Gives subclasses a presenter whose life matches the fragment's view: onCreateView builds it
 * through createPresenter and attaches the fragment before calling the superclass, and
 * onDestroyView detaches and clears it, so every recreated view gets a new presenter.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 类描述：持有 Presenter 的 Fragment 基类
 */

public abstract class BasePresenterFragment<T extends ViewBinder> extends BaseFragment {

    public T presenter;
    public String tag = this.getClass().getName();

    public void initPresenter() {
        presenter = createPresenter();
        if (presenter != null) {
            Log.i(tag, "initViewsPresenter: " + presenter.toString());
            // The cast requires the subclass to implement BaseView, otherwise a ClassCastException
            // is thrown here.
            presenter.attachView((BaseView) this);
        }
    }

    public abstract T createPresenter();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initPresenter();
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroyView();
    }
}
