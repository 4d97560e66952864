/*
 * Part of the stand-in for XPopup 2.x (not served by any registry); not a library class. The list
 * of the centre / bottom / attached list popups, built in code: an optional title over a scrolling
 * column of rows; a tap on row i calls onSelect(i, data[i]) and dismisses the popup.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public final class ListContent {

    private ListContent() {
    }

    /** The list of asCenterList (a centre card) or asBottomList (bottom: a bottom sheet). */
    public static View build(BasePopupView popup, CharSequence title, String[] data,
                             OnSelectListener listener, boolean bottom) {
        float radius = PopupViews.radius(popup.getContext(), popup.popupInfo);
        return build(popup, title, data, null, listener,
                bottom ? PopupViews.topCard(Color.WHITE, radius) : PopupViews.card(Color.WHITE, radius));
    }

    static View build(BasePopupView popup, CharSequence title, String[] data, int[] iconIds,
                      OnSelectListener listener, Drawable background) {
        Context c = popup.getContext();
        LinearLayout box = PopupViews.vertical(c);
        box.setBackground(background);
        int pad = PopupViews.dp(c, 8);
        box.setPadding(0, pad, 0, pad);
        if (!TextUtils.isEmpty(title)) {
            TextView t = PopupViews.text(c, title, 16, PopupViews.TEXT, true);
            t.setGravity(Gravity.CENTER);
            t.setPadding(PopupViews.dp(c, 16), PopupViews.dp(c, 10), PopupViews.dp(c, 16), PopupViews.dp(c, 10));
            box.addView(t);
        }
        LinearLayout rows = PopupViews.vertical(c);
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                int icon = iconIds != null && i < iconIds.length ? iconIds[i] : 0;
                View row = PopupViews.row(c, data[i], icon);
                bindClick(popup, row, i, data[i], listener);
                rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        ScrollView scroll = new ScrollView(c);
        scroll.addView(rows);
        box.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return box;
    }

    static void bindClick(final BasePopupView popup, View row, final int position, final String text,
                          final OnSelectListener listener) {
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelect(position, text);
            }
            popup.dismiss();
        });
    }
}
