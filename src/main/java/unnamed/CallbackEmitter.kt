/*
 * Observable source that emits the one status callback given at construction and then neither
 * completes nor errors, so it can be routed through lifeOnMain.
 */
package unnamed

import com.cydaza.ironbox.mvp.model.bean.AccountStatusInfoCallback
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableEmitter

class CallbackEmitter(val callback: AccountStatusInfoCallback) : ObservableOnSubscribe<AccountStatusInfoCallback> {
    override fun subscribe(it: ObservableEmitter<AccountStatusInfoCallback>) {
        it.onNext(callback)
    }
}
