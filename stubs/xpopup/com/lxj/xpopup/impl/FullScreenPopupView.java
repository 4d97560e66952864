/*
 * Stand-in for com.lxj.xpopup.impl.FullScreenPopupView (XPopup 2.x, not served by any registry).
 * Written from the app's callers (PrivateTextRestorePopup): a popup that covers the whole window,
 * sliding in from the right.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.animator.DefaultPopupAnimator;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.BasePopupView;

public class FullScreenPopupView extends BasePopupView {

    public FullScreenPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return new DefaultPopupAnimator(this, DefaultPopupAnimator.SLIDE_FROM_RIGHT);
    }

    @Override
    protected FrameLayout.LayoutParams onCreateOverlayLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
