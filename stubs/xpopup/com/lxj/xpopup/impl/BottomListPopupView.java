/*
 * Stand-in for com.lxj.xpopup.impl.BottomListPopupView (XPopup 2.x, not served by any registry),
 * what XPopup.Builder.asBottomList(title, data, listener) returns: a bottom sheet with the title
 * (gone when empty) over a scrolling list of the texts. A tap on row i calls
 * listener.onSelect(i, data[i]), then dismisses. Built in code.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class BottomListPopupView extends BottomPopupView {

    private CharSequence title;
    private String[] data;
    private OnSelectListener selectListener;

    public BottomListPopupView(@NonNull Context context) {
        super(context);
    }

    public BottomListPopupView setStringData(CharSequence title, String[] data) {
        this.title = title;
        this.data = data;
        return this;
    }

    public BottomListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected View onCreateContentView() {
        Context c = getContext();
        return ListContent.build(this, title, data, null, selectListener,
                PopupViews.topCard(Color.WHITE, PopupViews.radius(c, popupInfo)));
    }
}
