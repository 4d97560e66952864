package unnamed

import com.cydaza.ironbox.mvp.model.bean.AccountStatusInfoCallback

class CallbackEmitter(val callback: AccountStatusInfoCallback) : ObservableOnSubscribe<AccountStatusInfoCallback> {
    override fun subscribe(it: ObservableEmitter<AccountStatusInfoCallback>) {
        it.onNext(callback)
    }
}
