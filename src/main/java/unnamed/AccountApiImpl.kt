/*
 * Implements the account remote interface by forwarding registration and login straight to
 * ServerApi, returning its Observables unchanged without adding any threading or error handling.
 */
package unnamed

import com.cydaza.ironbox.mvp.model.bean.RegisterCallback
import com.cydaza.ironbox.mvp.model.bean.UserAccountInfo
import io.reactivex.Observable

class AccountApiImpl: AccountRemoteApi {
  override fun register(accountNumber: String, password: String,
                        keyQuestion: String, keyAnswer: String):
      Observable<RegisterCallback> =
      ServerApi.register(accountNumber, password, keyQuestion, keyAnswer)

  override fun login(accountNumber: String, password: String):
      Observable<UserAccountInfo> =
      ServerApi.login(accountNumber, password)
}
