/*
 * Base Activity for the MVP pattern. Each subclass supplies its presenter through createPresenter.
 * The presenter is bound to this activity before the superclass onCreate runs, and is unbound and
 * cleared in onDestroy before the superclass teardown.
 */
package com.cydaza.ironbox.mvp.base;

import android.os.Bundle;

import unnamed.BaseView;
import unnamed.ViewBinder;

/**
 * 基于MVP涉及的 base Activity
 */
public abstract class BaseMVPActivity<T extends ViewBinder> extends BaseActivity implements BaseView{

    public String className = this.getClass().getName();
    public T presenter;

    public void initPresenter() {
        presenter = createPresenter();
        if(presenter != null){
            // createPresenter may return null, in which case nothing is attached and presenter
            // stays null until onDestroy.
            presenter.attachView(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so presenter is already set when the superclass onCreate
        // executes.
        initPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        if(presenter != null){
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    public abstract T createPresenter();
}
