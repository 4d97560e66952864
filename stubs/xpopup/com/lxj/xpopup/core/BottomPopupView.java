/*
 * Stand-in for com.lxj.xpopup.core.BottomPopupView (XPopup 2.x, not served by any registry).
 * Written from the app's callers (InputBottomPopUp, MultiFileInfoPopup, ReadCodeBottomPopup): a
 * full-width sheet at the bottom of the screen, as tall as its layout up to getMaxHeight(),
 * sliding up.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.animator.DefaultPopupAnimator;
import com.lxj.xpopup.animator.PopupAnimator;

public class BottomPopupView extends BasePopupView {

    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return new DefaultPopupAnimator(this, DefaultPopupAnimator.SLIDE_FROM_BOTTOM);
    }

    @Override
    protected FrameLayout.LayoutParams onCreateOverlayLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }
}
