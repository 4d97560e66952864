/*
 * Stand-in for com.lxj.xpopup.core.CenterPopupView (XPopup 2.x, not served by any registry).
 * Written from the app's callers (CenterInputPopup, RecheckCenterPopup): a popup in the middle of
 * the screen, as wide as its layout up to 80% of the screen width (or getPopupWidth() /
 * getMaxWidth()), fading and scaling in.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.animator.DefaultPopupAnimator;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.util.XPopupUtils;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return new DefaultPopupAnimator(this, DefaultPopupAnimator.FADE_SCALE);
    }

    @Override
    protected FrameLayout.LayoutParams onCreateOverlayLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    protected int getDefaultMaxWidth() {
        return (int) (XPopupUtils.getScreenWidth(getContext()) * 0.8f);
    }
}
