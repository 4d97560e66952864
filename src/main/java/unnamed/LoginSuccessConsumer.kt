/*
 * Runs after a successful login: it stores a socket manager built from the returned token in
 * AccountManager.sessionListener, attaches a LoginConnectionListener, then connects if needed.
 */
package unnamed

import com.cydaza.ironbox.mvp.model.bean.UserAccountInfo
import io.reactivex.functions.Consumer
import unnamed.WebSocketManager.ConnectionState

class LoginSuccessConsumer(val fragment: MineFragment) : Consumer<UserAccountInfo> {
    override fun accept(info: UserAccountInfo) {
        // Each login replaces the stored reference. The listener is attached before connect() is
        // called, so events from the connect attempt reach it.
        AccountManager.sessionListener = WebSocketManager.getInstance(WebSocketManager.buildUrl(info.token))
        AccountManager.sessionListener?.setListener(LoginConnectionListener(this, info))

        // Connect when there is no state yet or the last connection was closed or canceled
        if (AccountManager.sessionListener?.state == null
            || AccountManager.sessionListener?.state == ConnectionState.Closed
            || AccountManager.sessionListener?.state == ConnectionState.Canceled) {
            AccountManager.sessionListener?.connect()
        }
    }
}
