/*
 * Static debounce shared by every caller; only accepted calls reset lastClickTime, so rejected
 * taps never extend the 800 ms window.
 */
package unnamed;

/**
 * 类描述：防止重复点击的工具类
 */
public class ClickGuard {
    public static long lastClickTime;

    /**
     * 距上次点击不足 800 毫秒视为快速点击
     */
    public static boolean isFastClick() {
        long currentTimeMillis = System.currentTimeMillis();
        long interval = currentTimeMillis - lastClickTime;
        if (interval < 800) {
            return true;
        }
        lastClickTime = currentTimeMillis;
        return false;
    }
}
