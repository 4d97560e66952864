/*
 * Socket listener for one logged-in session that relays server status messages to the account
 * state and to MineFragment's title bar. It keeps the LoginSuccessConsumer (and through it the
 * fragment) plus the UserAccountInfo from the login that created it.
 */
package unnamed

import com.blankj.utilcode.util.GsonUtils
import com.cydaza.ironbox.mvp.model.bean.AccountStatusInfoCallback
import com.cydaza.ironbox.mvp.model.bean.UserAccountInfo
import io.reactivex.Observable
import unnamed.lifeOnMain
import unnamed.WebSocketManager.SocketListener

class LoginConnectionListener(val consumer: LoginSuccessConsumer, val info: UserAccountInfo) : SocketListener {
    override fun onFailure() {
        super.onFailure()

        // The session reference is dropped before the repaint, so the next login builds a new
        // connection. The repaint is posted with runOnUiThread because view updates must run on
        // the main thread.
        AccountManager.clearSessionListener()
        consumer.fragment.requireActivity().runOnUiThread(RefreshRunnable(this))
    }

    override fun onClosed() {
        super.onClosed()
    }

    override fun onMessage(text: String) {
        super.onMessage(text)
        val callback = GsonUtils.fromJson<AccountStatusInfoCallback>(text, AccountStatusInfoCallback::class.java)
        // The account state is updated before the UI step below, so the fragment sees current
        // values.
        AccountManager.handleAccountStatus(callback, info)

        val callbackEmitter = Observable.create(CallbackEmitter(callback))
        // The callback is wrapped in an Observable so lifeOnMain can deliver it on the main
        // thread, bound to the fragment's lifecycle.
        callbackEmitter.lifeOnMain(consumer.fragment.asBaseFragment()).subscribe(CallbackConsumer(this))
    }

    override fun onOpen() {
        super.onOpen()
    }
}
