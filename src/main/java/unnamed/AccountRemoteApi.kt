package unnamed

import com.cydaza.ironbox.mvp.model.bean.RegisterCallback
import com.cydaza.ironbox.mvp.model.bean.UserAccountInfo
import io.reactivex.Observable

/**
 * The account calls on the app's server (one interface; LoginPresenter once named it AccountApi).
 * Implemented by AccountApiImpl, which goes to ServerApi.
 */
interface AccountRemoteApi {
    fun register(accountNumber: String, password: String,
                 keyQuestion: String, keyAnswer: String): Observable<RegisterCallback>

    fun login(accountNumber: String, password: String): Observable<UserAccountInfo>
}
