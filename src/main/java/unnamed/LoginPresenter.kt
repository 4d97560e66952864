/*
 * Checks the login input and network, calls the remote login API, and on success opens a WebSocket
 * session keyed by the returned token. Each socket message is parsed into an account status
 * callback and passed to AccountManager with the login result. It is then re-emitted on the main
 * thread to hide the view's loading state. A socket failure clears the session listener, so a
 * later login builds a new one.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.cydaza.ironbox.mvp.model.bean.AccountStatusInfoCallback
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import unnamed.lifeOnMain
import org.koin.java.KoinJavaComponent

class LoginPresenter : BasePresenter<LoadingView>() {

    private val accountRemoteApi: AccountRemoteApi = KoinJavaComponent.get(AccountApiImpl::class.java)

    fun login(accountNumber: String, password: String) {


        // Both fields must be non-empty; a value made only of whitespace still passes this check.
        val isInputOk = accountNumber != "" && password != ""
        if (!isInputOk) {
            view?.showError("登录失败: 请检查是否有忘记填的信息呢")
            return
        }

        val isConnected = NetworkUtils.isConnected()
        if (!isConnected) {
            view?.showError("登录失败，您的网络好像不太顺畅")
            return
        }

        val userObservable = accountRemoteApi.login(accountNumber, password)

        // The login observable is tied to the view's lifecycle, so the view must implement
        // LifecycleOwner.
        userObservable.lifeOnMain(view as LifecycleOwner).subscribe({
            AccountManager.sessionListener = WebSocketManager.getInstance(
                WebSocketManager.buildUrl(
                    it.token
                )
            )
            AccountManager.sessionListener?.setListener(object : WebSocketManager.SocketListener {
                override fun onMessage(response: String) {
                    super.onMessage(response)
                    val accountCallback =
                        GsonUtils.fromJson(response, AccountStatusInfoCallback::class.java)
                    // Here it is the login result from the outer callback, not the socket message.
                    AccountManager.handleAccountStatus(accountCallback, it)
                    if (view != null) Observable.create(ObservableOnSubscribe<AccountStatusInfoCallback> { emitter ->
                        emitter.onNext(
                            accountCallback
                        )
                    }).lifeOnMain(view as LifecycleOwner).subscribe {
                        // Inside this lambda, it is the status callback; every code except -1
                        // hides the loading indicator.
                        if (-1 != it.code) view?.hideLoading()
                    }
                }

                override fun onFailure() {
                    super.onFailure()
                    AccountManager.clearSessionListener()
                }

            })

            // Connects only when there is no state yet or the socket is closed or canceled; any
            // other state is left untouched.
            if (AccountManager.sessionListener?.state == null ||
                AccountManager.sessionListener?.state == WebSocketManager.ConnectionState.Closed ||
                AccountManager.sessionListener?.state == WebSocketManager.ConnectionState.Canceled
            ) {
                AccountManager.sessionListener?.connect()
            }

        }, { view?.showError(it?.message ?: "登录失败") })

    }
}
