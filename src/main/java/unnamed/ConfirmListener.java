/*
 * Callback that hands the implementer one String when a confirmation occurs.
 */
package unnamed;

/**
 * 类描述：确认回调
 */

public interface ConfirmListener {
    void onConfirm(String filter);
}
