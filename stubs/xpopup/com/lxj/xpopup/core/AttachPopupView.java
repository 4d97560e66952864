/*
 * Stand-in for com.lxj.xpopup.core.AttachPopupView (XPopup 2.x, not served by any registry), the
 * base of the stand-in's asAttachList popup. A popup placed next to the builder's atView: below
 * it, or above it when there is no room below, moved by offsetX / offsetY; its left edge on the
 * view's left edge, or its right edge on the view's right edge when the view is in the right half
 * of the screen; kept inside the window.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.animator.DefaultPopupAnimator;
import com.lxj.xpopup.animator.PopupAnimator;

public class AttachPopupView extends BasePopupView {

    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return new DefaultPopupAnimator(this, DefaultPopupAnimator.FADE_SCALE);
    }

    @Override
    protected FrameLayout.LayoutParams onCreateOverlayLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
    }

    @Override
    protected void onOverlayLayout(ViewGroup overlay) {
        View anchor = popupInfo != null ? popupInfo.atView : null;
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int ow = overlay.getWidth();
        int oh = overlay.getHeight();
        float x;
        float y;
        if (anchor == null || anchor.getWindowToken() == null) {
            x = (ow - w) / 2f;
            y = (oh - h) / 2f;
        } else {
            int[] a = new int[2];
            int[] o = new int[2];
            anchor.getLocationInWindow(a);
            overlay.getLocationInWindow(o);
            int left = a[0] - o[0];
            int top = a[1] - o[1];
            int right = left + anchor.getWidth();
            int bottom = top + anchor.getHeight();
            x = (left + right) / 2f > ow / 2f ? right - w : left;
            boolean below = bottom + popupInfo.offsetY + h <= oh || top < oh - bottom;
            y = below ? bottom + popupInfo.offsetY : top - h - popupInfo.offsetY;
            x += popupInfo.offsetX;
        }
        x = Math.max(0, Math.min(x, ow - w));
        y = Math.max(0, Math.min(y, oh - h));
        setX(x);
        setY(y);
    }
}
