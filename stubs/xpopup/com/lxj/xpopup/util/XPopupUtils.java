/*
 * Stand-in for com.lxj.xpopup.util.XPopupUtils (XPopup 2.x, not served by any registry). Written
 * from the app's callers (ReadCodeBottomPopup.getMaxHeight, which wrote it as ScreenHelper):
 * getScreenHeight, with getScreenWidth and dp2px that the stand-in's popups use.
 */
package com.lxj.xpopup.util;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.WindowManager;

public final class XPopupUtils {

    private XPopupUtils() {
    }

    /** The height of the whole screen, in px. */
    public static int getScreenHeight(Context context) {
        Point p = realSize(context);
        return p != null ? p.y : context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The width of the whole screen, in px. */
    public static int getScreenWidth(Context context) {
        Point p = realSize(context);
        return p != null ? p.x : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    private static Point realSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }
        Point p = new Point();
        wm.getDefaultDisplay().getRealSize(p);
        return p.x > 0 && p.y > 0 ? p : null;
    }
}
