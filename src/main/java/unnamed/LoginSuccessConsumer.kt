package unnamed

import com.cydaza.ironbox.mvp.model.bean.UserAccountInfo

class LoginSuccessConsumer(val fragment: MineFragment) : Consumer<UserAccountInfo> {
    override fun accept(info: UserAccountInfo) {
        AccountManager.setSessionListener(WebSocketManager.getInstance(WebSocketManager.buildUrl(info.token)))
        AccountManager.getSessionListener()?.setListener(LoginConnectionListener(this, info))

        // Connect when there is no state yet or the last connection was closed or canceled
        if (AccountManager.getSessionListener()?.state == null
            || AccountManager.getSessionListener()?.state == ConnectionState.Closed
            || AccountManager.getSessionListener()?.state == ConnectionState.Canceled) {
            AccountManager.getSessionListener()?.connect()
        }
    }
}
