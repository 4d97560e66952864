/*
 * Stand-in for com.lxj.xpopup.XPopup (XPopup 2.x, not served by any registry). Written from the
 * app's callers: XPopup.Builder(context) with the options the app sets (hasShadowBg, hasBlurBg,
 * dismissOnTouchOutside, dismissOnBackPressed, atView, offsetY, borderRadius) and the popups it
 * builds (asConfirm, asCenterList, asBottomList, asAttachList, asLoading, asCustom). Each as*()
 * hands the builder's options to the popup view it returns; show() on that view shows it.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.ListContent;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    private XPopup() {
    }

    public static class Builder {
        private final PopupInfo popupInfo = new PopupInfo();
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** Dims the screen behind the popup (default true). */
        public Builder hasShadowBg(boolean hasShadowBg) {
            popupInfo.hasShadowBg = hasShadowBg;
            return this;
        }

        /** Frosts the screen behind the popup (default false). */
        public Builder hasBlurBg(boolean hasBlurBg) {
            popupInfo.hasBlurBg = hasBlurBg;
            return this;
        }

        /** A tap outside dismisses the popup (default true). */
        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            popupInfo.isDismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        /** The back key dismisses the popup (default true). */
        public Builder dismissOnBackPressed(boolean dismissOnBackPressed) {
            popupInfo.isDismissOnBackPressed = dismissOnBackPressed;
            return this;
        }

        /** The view an attached popup (asAttachList) shows next to. */
        public Builder atView(View atView) {
            popupInfo.atView = atView;
            return this;
        }

        /** Moves an attached popup down (negative: up) by this many px. */
        public Builder offsetY(int offsetY) {
            popupInfo.offsetY = offsetY;
            return this;
        }

        /** Corner radius, in px, of the popups whose background the library draws. */
        public Builder borderRadius(float borderRadius) {
            popupInfo.borderRadius = borderRadius;
            return this;
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content,
                                          CharSequence cancelBtnText, CharSequence confirmBtnText,
                                          OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel,
                                          int bindLayoutId) {
            ConfirmPopupView popup = new ConfirmPopupView(context, bindLayoutId);
            popup.setTitleContent(title, content);
            popup.setCancelText(cancelBtnText);
            popup.setConfirmText(confirmBtnText);
            popup.setListener(confirmListener, cancelListener);
            popup.setHideCancel(isHideCancel);
            popup.popupInfo = popupInfo;
            return popup;
        }

        /** A centre card with the title (gone when empty) over the list of the texts. */
        public CenterPopupView asCenterList(CharSequence title, String[] data,
                                            OnSelectListener selectListener) {
            CenterPopupView popup = new CenterPopupView(context) {
                @Override
                protected View onCreateContentView() {
                    return ListContent.build(this, title, data, selectListener, false);
                }
            };
            popup.popupInfo = popupInfo;
            return popup;
        }

        /** A bottom sheet with the title (gone when empty) over the list of the texts. */
        public BottomPopupView asBottomList(CharSequence title, String[] data,
                                            OnSelectListener selectListener) {
            BottomPopupView popup = new BottomPopupView(context) {
                @Override
                protected View onCreateContentView() {
                    return ListContent.build(this, title, data, selectListener, true);
                }
            };
            popup.popupInfo = popupInfo;
            return popup;
        }

        public AttachListPopupView asAttachList(String[] data, int[] iconIds,
                                                OnSelectListener selectListener) {
            return asAttachList(data, iconIds, selectListener, 0, 0);
        }

        public AttachListPopupView asAttachList(String[] data, int[] iconIds,
                                                OnSelectListener selectListener,
                                                int bindLayoutId, int bindItemLayoutId) {
            AttachListPopupView popup = new AttachListPopupView(context, bindLayoutId, bindItemLayoutId)
                    .setStringData(data, iconIds)
                    .setOnSelectListener(selectListener);
            popup.popupInfo = popupInfo;
            return popup;
        }

        public LoadingPopupView asLoading(CharSequence title) {
            LoadingPopupView popup = new LoadingPopupView(context).setTitle(title);
            popup.popupInfo = popupInfo;
            return popup;
        }

        /** Gives the builder's options to a popup of the app's own; show() it afterwards. */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }
    }
}
