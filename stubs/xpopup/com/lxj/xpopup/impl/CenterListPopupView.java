/*
 * Stand-in for com.lxj.xpopup.impl.CenterListPopupView (XPopup 2.x, not served by any registry),
 * what XPopup.Builder.asCenterList(title, data, listener) returns: a centre card with the title
 * (gone when empty) over a scrolling list of the texts. A tap on row i calls
 * listener.onSelect(i, data[i]), then dismisses. Built in code.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class CenterListPopupView extends CenterPopupView {

    private CharSequence title;
    private String[] data;
    private OnSelectListener selectListener;

    public CenterListPopupView(@NonNull Context context) {
        super(context);
    }

    public CenterListPopupView setStringData(CharSequence title, String[] data) {
        this.title = title;
        this.data = data;
        return this;
    }

    public CenterListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected View onCreateContentView() {
        Context c = getContext();
        return ListContent.build(this, title, data, null, selectListener,
                PopupViews.card(Color.WHITE, PopupViews.radius(c, popupInfo)));
    }
}
