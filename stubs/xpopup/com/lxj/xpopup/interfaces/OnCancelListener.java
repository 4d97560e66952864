/*
 * Stand-in for com.lxj.xpopup.interfaces.OnCancelListener (XPopup 2.x, not served by any
 * registry). Written from the app's callers: the (always null) cancel argument of
 * XPopup.Builder.asConfirm().
 */
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
