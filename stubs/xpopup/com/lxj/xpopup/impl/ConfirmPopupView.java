/*
 * Stand-in for com.lxj.xpopup.impl.ConfirmPopupView (XPopup 2.x, not served by any registry), what
 * XPopup.Builder.asConfirm() returns. A centre popup with a title (gone when empty), a content
 * text (gone when empty), a cancel button (gone with isHideCancel) and a confirm button; each
 * button calls its listener, then dismisses. With a bindLayoutId, that layout is inflated instead
 * and its views are found by the id names tv_title, tv_content, tv_cancel, tv_confirm (any may be
 * missing); without one, the views are built in code.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {

    private final int bindLayoutId;
    private CharSequence title;
    private CharSequence content;
    private CharSequence cancelText;
    private CharSequence confirmText;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    private boolean isHideCancel;

    public ConfirmPopupView(@NonNull Context context, int bindLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
    }

    public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content) {
        this.title = title;
        this.content = content;
        return this;
    }

    public ConfirmPopupView setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmPopupView setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        return this;
    }

    public ConfirmPopupView setHideCancel(boolean isHideCancel) {
        this.isHideCancel = isHideCancel;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId;
    }

    @Override
    protected View onCreateContentView() {
        if (bindLayoutId != 0) {
            return null;
        }
        Context c = getContext();
        LinearLayout box = PopupViews.vertical(c);
        box.setBackground(PopupViews.card(Color.WHITE, PopupViews.radius(c, popupInfo)));
        int pad = PopupViews.dp(c, 20);
        TextView t = PopupViews.text(c, "", 18, PopupViews.TEXT, true);
        t.setTag("tv_title");
        t.setGravity(Gravity.CENTER);
        t.setPadding(pad, pad, pad, 0);
        box.addView(t);
        TextView m = PopupViews.text(c, "", 15, PopupViews.TEXT_SECONDARY, false);
        m.setTag("tv_content");
        m.setPadding(pad, PopupViews.dp(c, 14), pad, 0);
        box.addView(m, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(pad, PopupViews.dp(c, 10), PopupViews.dp(c, 8), PopupViews.dp(c, 8));
        TextView cancel = PopupViews.text(c, "取消", 15, PopupViews.TEXT_SECONDARY, false);
        cancel.setTag("tv_cancel");
        TextView confirm = PopupViews.text(c, "确定", 15, PopupViews.ACCENT, false);
        confirm.setTag("tv_confirm");
        for (TextView b : new TextView[]{cancel, confirm}) {
            b.setPadding(PopupViews.dp(c, 14), PopupViews.dp(c, 10), PopupViews.dp(c, 14), PopupViews.dp(c, 10));
            b.setBackground(PopupViews.pressable());
            b.setClickable(true);
            buttons.addView(b);
        }
        box.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return box;
    }

    private TextView find(String name) {
        View v = findViewWithTag(name);
        if (v == null) {
            v = findViewByIdName(this, name);
        }
        return v instanceof TextView ? (TextView) v : null;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = find("tv_title");
        TextView tvContent = find("tv_content");
        TextView tvCancel = find("tv_cancel");
        TextView tvConfirm = find("tv_confirm");
        if (tvTitle != null) {
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(GONE);
            } else {
                tvTitle.setText(title);
            }
        }
        if (tvContent != null) {
            if (TextUtils.isEmpty(content)) {
                tvContent.setVisibility(GONE);
            } else {
                tvContent.setText(content);
            }
        }
        if (tvCancel != null) {
            if (!TextUtils.isEmpty(cancelText)) {
                tvCancel.setText(cancelText);
            }
            if (isHideCancel) {
                tvCancel.setVisibility(GONE);
            }
            tvCancel.setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
            });
        }
        if (tvConfirm != null) {
            if (!TextUtils.isEmpty(confirmText)) {
                tvConfirm.setText(confirmText);
            }
            tvConfirm.setOnClickListener(v -> {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dismiss();
            });
        }
    }
}
