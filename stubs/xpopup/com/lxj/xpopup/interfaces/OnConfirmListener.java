/*
 * Stand-in for com.lxj.xpopup.interfaces.OnConfirmListener (XPopup 2.x, not served by any
 * registry). Written from the app's callers: the confirm button of XPopup.Builder.asConfirm().
 */
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
