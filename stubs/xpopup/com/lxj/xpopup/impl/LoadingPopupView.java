/*
 * Stand-in for com.lxj.xpopup.impl.LoadingPopupView (XPopup 2.x, not served by any registry), what
 * XPopup.Builder.asLoading(title) returns: a small dark centre box with a spinning progress bar
 * and the title under it (no title: only the spinner). Built in code.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;

public class LoadingPopupView extends CenterPopupView {

    private CharSequence title;
    private TextView tvTitle;

    public LoadingPopupView(@NonNull Context context) {
        super(context);
    }

    /** Sets the text under the spinner, also while the popup shows. */
    public LoadingPopupView setTitle(CharSequence title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        }
        return this;
    }

    @Override
    protected View onCreateContentView() {
        Context c = getContext();
        LinearLayout box = PopupViews.vertical(c);
        box.setGravity(Gravity.CENTER);
        int pad = PopupViews.dp(c, 20);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth(PopupViews.dp(c, 100));
        box.setBackground(PopupViews.card(0xCC222222, PopupViews.radius(c, popupInfo)));
        ProgressBar bar = new ProgressBar(c);
        bar.setIndeterminate(true);
        box.addView(bar, new LinearLayout.LayoutParams(PopupViews.dp(c, 36), PopupViews.dp(c, 36)));
        tvTitle = PopupViews.text(c, "", 14, 0xFFFFFFFF, false);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(0, PopupViews.dp(c, 12), 0, 0);
        box.addView(tvTitle);
        return box;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setTitle(title);
    }
}
