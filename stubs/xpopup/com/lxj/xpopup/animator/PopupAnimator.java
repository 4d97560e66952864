/*
 * Stand-in for com.lxj.xpopup.animator.PopupAnimator (XPopup 2.x, not served by any registry).
 * Written from the app's callers (RecheckCenterPopup overrides getPopupAnimator() and returns
 * super's): the show / dismiss animation of a popup view. BasePopupView calls initAnimator() and
 * animateShow() when it shows, animateDismiss() when it dismisses, and removes the view after
 * getDuration() ms.
 */
package com.lxj.xpopup.animator;

import android.view.View;

public abstract class PopupAnimator {

    public View targetView;
    public int animationDuration;

    public PopupAnimator() {
    }

    public PopupAnimator(View target, int animationDuration) {
        this.targetView = target;
        this.animationDuration = animationDuration;
    }

    public abstract void initAnimator();

    public abstract void animateShow();

    public abstract void animateDismiss();

    public int getDuration() {
        return animationDuration;
    }
}
