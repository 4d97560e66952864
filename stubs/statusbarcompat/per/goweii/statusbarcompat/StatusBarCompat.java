/*
 * Stand-in for per.goweii.statusbarcompat.StatusBarCompat (goweii's StatusBarCompat, not served
 * by any registry). Written from its one caller (PrivateTextRestorePopup): setIconMode switches
 * the status-bar icons of a window between dark (for light backgrounds) and light.
 */
package per.goweii.statusbarcompat;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class StatusBarCompat {

    private StatusBarCompat() {
    }

    /** darkIcons true: dark status-bar icons; false: light ones. Does nothing below API 23. */
    @SuppressWarnings("deprecation")
    public static void setIconMode(Window window, boolean darkIcons) {
        if (window == null || Build.VERSION.SDK_INT < 23) return;
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                int flag = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
                controller.setSystemBarsAppearance(darkIcons ? flag : 0, flag);
            }
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
