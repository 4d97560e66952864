/*
 * Turns a parsed account status callback into a title-bar update on the fragment held by the given
 * LoginConnectionListener.
 */
package unnamed

import com.cydaza.ironbox.mvp.model.bean.AccountStatusInfoCallback
import io.reactivex.functions.Consumer

class CallbackConsumer(val listener: LoginConnectionListener) : Consumer<AccountStatusInfoCallback> {
    override fun accept(callback: AccountStatusInfoCallback) {
        // Any code other than -1 shows the info captured at login. A code of -1 falls back to the
        // logged-out title.
        if (-1 != callback.code) {
            listener.consumer.fragment.updateUserInfo(listener.info)
        } else {
            listener.consumer.fragment.showMessageAndRefresh()
        }
    }
}
