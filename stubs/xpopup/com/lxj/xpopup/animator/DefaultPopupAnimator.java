/*
 * Part of the stand-in for XPopup 2.x (not served by any registry); not a library class. The show
 * and dismiss animations the stand-in's popup views use: fade-and-scale (centre and attached
 * popups), slide up from the bottom (bottom popups), slide in from the right (full-screen popups),
 * on the view's ViewPropertyAnimator.
 */
package com.lxj.xpopup.animator;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class DefaultPopupAnimator extends PopupAnimator {

    public static final int FADE_SCALE = 0;
    public static final int SLIDE_FROM_BOTTOM = 1;
    public static final int SLIDE_FROM_RIGHT = 2;

    private final int kind;

    public DefaultPopupAnimator(View target, int kind) {
        super(target, 250);
        this.kind = kind;
    }

    private float distance(boolean vertical) {
        View root = targetView.getRootView();
        int d = vertical ? root.getHeight() : root.getWidth();
        if (d <= 0) {
            d = vertical ? targetView.getResources().getDisplayMetrics().heightPixels
                    : targetView.getResources().getDisplayMetrics().widthPixels;
        }
        return d;
    }

    @Override
    public void initAnimator() {
        switch (kind) {
            case SLIDE_FROM_BOTTOM:
                targetView.setTranslationY(distance(true));
                break;
            case SLIDE_FROM_RIGHT:
                targetView.setTranslationX(distance(false));
                break;
            default:
                targetView.setAlpha(0f);
                targetView.setScaleX(0.85f);
                targetView.setScaleY(0.85f);
        }
    }

    @Override
    public void animateShow() {
        targetView.animate().alpha(1f).scaleX(1f).scaleY(1f)
                .translationX(kind == SLIDE_FROM_RIGHT ? 0f : targetView.getTranslationX())
                .translationY(kind == SLIDE_FROM_BOTTOM ? 0f : targetView.getTranslationY())
                .setInterpolator(new DecelerateInterpolator()).setDuration(animationDuration).start();
    }

    @Override
    public void animateDismiss() {
        switch (kind) {
            case SLIDE_FROM_BOTTOM:
                targetView.animate().translationY(distance(true)).setDuration(animationDuration).start();
                break;
            case SLIDE_FROM_RIGHT:
                targetView.animate().translationX(distance(false)).setDuration(animationDuration).start();
                break;
            default:
                targetView.animate().alpha(0f).scaleX(0.85f).scaleY(0.85f)
                        .setDuration(animationDuration).start();
        }
    }
}
