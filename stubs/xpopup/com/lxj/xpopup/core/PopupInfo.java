/*
 * Stand-in for com.lxj.xpopup.core.PopupInfo (XPopup 2.x, not served by any registry): the
 * options that XPopup.Builder collects and hands to the popup view it builds (or gets through
 * asCustom). Only the options the app sets.
 */
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    /** Dims the screen behind the popup. */
    public Boolean hasShadowBg = true;
    /** Frosts the screen behind the popup (this stand-in washes it with white instead of blurring). */
    public Boolean hasBlurBg = false;
    /** A tap outside the popup dismisses it. */
    public Boolean isDismissOnTouchOutside = true;
    /** The back key dismisses the popup (when false, the back key does nothing while it shows). */
    public Boolean isDismissOnBackPressed = true;
    /** The view an attached popup shows next to. */
    public View atView;
    public int offsetX;
    public int offsetY;
    /** Corner radius, in px, of the popups whose background the stand-in draws; 0 for default. */
    public float borderRadius;
}
