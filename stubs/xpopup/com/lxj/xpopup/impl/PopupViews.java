/*
 * Part of the stand-in for XPopup 2.x (not served by any registry); not a library class. Builds in
 * code the views of the stand-in's own popups (the stand-in ships no resources): rounded cards,
 * texts, and the rows of the list popups.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.util.XPopupUtils;

final class PopupViews {

    static final int TEXT = 0xFF222222;
    static final int TEXT_SECONDARY = 0xFF666666;
    static final int ACCENT = 0xFF2196F3;

    private PopupViews() {
    }

    static int dp(Context c, float dp) {
        return XPopupUtils.dp2px(c, dp);
    }

    static float radius(Context c, PopupInfo info) {
        return info != null && info.borderRadius > 0 ? info.borderRadius : dp(c, 12);
    }

    static GradientDrawable card(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(radius);
        return d;
    }

    /** Rounded on the top corners only (bottom sheets). */
    static GradientDrawable topCard(int color, float radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        return d;
    }

    static Drawable pressable() {
        StateListDrawable s = new StateListDrawable();
        s.addState(new int[]{android.R.attr.state_pressed}, new android.graphics.drawable.ColorDrawable(0x14000000));
        s.addState(new int[]{}, new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        return s;
    }

    static TextView text(Context c, CharSequence s, float sp, int color, boolean bold) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(color);
        if (bold) {
            t.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return t;
    }

    static LinearLayout vertical(Context c) {
        LinearLayout l = new LinearLayout(c);
        l.setOrientation(LinearLayout.VERTICAL);
        return l;
    }

    /** A tappable row with an optional icon on the left. */
    static View row(Context c, String s, int iconId) {
        LinearLayout row = new LinearLayout(c);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinimumHeight(dp(c, 48));
        row.setPadding(dp(c, 16), 0, dp(c, 16), 0);
        row.setBackground(pressable());
        row.setClickable(true);
        if (iconId != 0) {
            android.widget.ImageView iv = new android.widget.ImageView(c);
            iv.setImageResource(iconId);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(c, 20), dp(c, 20));
            lp.rightMargin = dp(c, 12);
            row.addView(iv, lp);
        }
        row.addView(text(c, s, 15, TEXT, false));
        return row;
    }
}
