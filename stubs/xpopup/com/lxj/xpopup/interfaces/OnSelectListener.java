/*
 * Stand-in for com.lxj.xpopup.interfaces.OnSelectListener (XPopup 2.x, not served by any
 * registry). Written from the app's callers: the item tap of asAttachList / asBottomList /
 * asCenterList, with the item's position and text.
 */
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
