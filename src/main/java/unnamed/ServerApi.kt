/*
 * Builds the app's HTTP requests to its backend with RxHttp, one method per endpoint, each
 * returning an Observable that parses the response body into a bean class or a raw String. Most
 * calls are form POSTs that identify the user by sending the account number under the field name
 * PhoneNumber, while the update and price lookups are GETs with no fields. The object keeps no
 * state of its own. Building a request only configures it, and the call runs when a caller
 * subscribes to the returned Observable. Field names are the server's wire names, so their
 * spelling and mixed casing must stay exactly as written.
 */
package unnamed

import com.cydaza.ironbox.mvp.model.bean.FeedbackSituation
import com.cydaza.ironbox.mvp.model.bean.FeedbackSituationItem
import com.cydaza.ironbox.mvp.model.bean.PurchaseOrderResult
import com.cydaza.ironbox.mvp.model.bean.PurchaseSubscriptionCallback
import com.cydaza.ironbox.mvp.model.bean.RegisterCallback
import com.cydaza.ironbox.mvp.model.bean.RequestKeyQuestionCallback
import com.cydaza.ironbox.mvp.model.bean.ResetAccountKeywordCallback
import com.cydaza.ironbox.mvp.model.bean.SubscribeCallback
import com.cydaza.ironbox.mvp.model.bean.SubscriptionPriceInfo
import com.cydaza.ironbox.mvp.model.bean.UpdateApkFileInfo
import com.cydaza.ironbox.mvp.model.bean.UserAccountInfo
import com.cydaza.ironbox.mvp.model.bean.WebDavSettingInfo
import io.reactivex.Observable
import rxhttp.wrapper.param.RxHttp

object ServerApi {
    /**
     * This takes no fields and is built with RxHttp.get, unlike the per-account calls, which use RxHttp.postForm.
     */
    fun getUpdateApkFileInfo(): Observable<UpdateApkFileInfo> {
        return RxHttp.get("apk/require").asClass(UpdateApkFileInfo::class.java)
    }

    fun getFeedbackSituation(accountNumber: String): Observable<FeedbackSituation> {
        return RxHttp.postForm("users/customerseesolution")
                .add("PhoneNumber", accountNumber)
                .asClass(FeedbackSituation::class.java)
    }

    /**
     * Reads the stored WebDAV settings for the account, which saveWebDavSetting writes under the
     * fields way, url, servername and serverauthpassword.
     */
    fun getWebDavSetting(accountNumber: String): Observable<WebDavSettingInfo> {
        return RxHttp.postForm("webdav/getlast")
                .add("PhoneNumber", accountNumber)
                .asClass(WebDavSettingInfo::class.java)
    }

    /**
     * Follows the same GET pattern as getUpdateApkFileInfo, parsed into SubscriptionPriceInfo.
     */
    fun getSubscriptionPriceInfo(): Observable<SubscriptionPriceInfo> {
        return RxHttp.get("discount/require").asClass(SubscriptionPriceInfo::class.java)
    }

    fun getAccountActivateTime(accountNumber: String): Observable<UserAccountInfo> {
        return RxHttp.postForm("users/getactivatetime")
                .add("PhoneNumber", accountNumber)
                .asClass(UserAccountInfo::class.java)
    }

    /**
     * Sends the password as a plain form field next to the account number; the reply is the same
     * UserAccountInfo bean that getAccountActivateTime returns.
     */
    fun login(accountNumber: String, password: String): Observable<UserAccountInfo> {
        return RxHttp.postForm("users/loginin")
                .add("PhoneNumber", accountNumber)
                .add("Password", password)
                .asClass(UserAccountInfo::class.java)
    }

    /**
     * The feedback text goes out under the field name Context, which is the name the server
     * receives it by.
     */
    fun postFeedback(accountNumber: String, content: String): Observable<FeedbackSituationItem> {
        return RxHttp.postForm("users/feedback")
                .add("PhoneNumber", accountNumber)
                .add("Context", content)
                .asClass(FeedbackSituationItem::class.java)
    }

    /**
     * The reply comes back as an unparsed String, so the caller must judge success or failure from
     * its text.
     */
    fun saveWebDavSetting(accountNumber: String, webDavType: String, webDavServerUrl: String,
                          webDavName: String, webDavPass: String): Observable<String> {
        return RxHttp.postForm("webdav/insert")
                .add("PhoneNumber", accountNumber)
                .add("way", webDavType)
                .add("url", webDavServerUrl)
                .add("servername", webDavName)
                .add("serverauthpassword", webDavPass)
                .asClass(String::class.java)
    }

    /**
     * Unlike the other POSTs, this sends the account under lowercase phonenumber, the plan name as
     * body and the price as total_fee; priceNumber is already a String, so any amount formatting
     * happens in the caller.
     */
    fun purchaseSubscription(phoneNumber: String, subscriptionName: String,
                             priceNumber: String): Observable<PurchaseSubscriptionCallback> {
        return RxHttp.postForm("users/alipay")
                .add("body", subscriptionName)
                .add("phonenumber", phoneNumber)
                .add("total_fee", priceNumber)
                .asClass(PurchaseSubscriptionCallback::class.java)
    }

    /**
     * Looks the order up by its id alone, with no account number sent.
     */
    fun queryPurchaseOrder(orderId: String): Observable<PurchaseOrderResult> {
        return RxHttp.postForm("users/requireorder")
                .add("OrderId", orderId)
                .asClass(PurchaseOrderResult::class.java)
    }

    /**
     * Stores the chosen security question and answer; checkKeyAnswer and resetPassword later send
     * the answer under the same SecretGuardAnswer field.
     */
    fun register(accountNumber: String, password: String, keyQuestion: String, keyAnswer: String): Observable<RegisterCallback> {
        return RxHttp.postForm("/users/register")
                .add("PhoneNumber", accountNumber)
                .add("Password", password)
                .add("SecretGuardQuestion", keyQuestion)
                .add("SecretGuardAnswer", keyAnswer)
                .asClass(RegisterCallback::class.java)
    }

    fun requestKeyQuestion(accountNumber: String): Observable<RequestKeyQuestionCallback> {
        return RxHttp.postForm("users/requirequestion")
                .add("PhoneNumber", accountNumber)
                .asClass(RequestKeyQuestionCallback::class.java)
    }

    /**
     * Sends the code together with an email address under usermail; as with checkKeyAnswer, the
     * String reply is left for the caller to interpret.
     */
    fun checkVerifyCode(accountNumber: String, verifyCode: String, emailAddress: String): Observable<String> {
        return RxHttp.postForm("users/checkcode")
                .add("PhoneNumber", accountNumber)
                .add("checkcode", verifyCode)
                .add("usermail", emailAddress)
                .asClass(String::class.java)
    }

    fun checkKeyAnswer(accountNumber: String, keyAnswer: String, emailAddress: String): Observable<String> {
        return RxHttp.postForm("users/checkanswer")
                .add("PhoneNumber", accountNumber)
                .add("SecretGuardAnswer", keyAnswer)
                .add("usermail", emailAddress)
                .asClass(String::class.java)
    }

    /**
     * Takes only the account number; checkResetCode, under the same users/resetpassformail prefix,
     * submits the code.
     */
    fun sendResetCode(accountNumber: String): Observable<String> {
        return RxHttp.postForm("users/resetpassformail/sendcode")
                .add("PhoneNumber", accountNumber)
                .asClass(String::class.java)
    }

    /**
     * Sends the new password together with the security answer in a single request.
     */
    fun resetPassword(accountNumber: String, newPass: String, keyAnswer: String): Observable<ResetAccountKeywordCallback> {
        return RxHttp.postForm("users/resetpassword")
                .add("Password", newPass)
                .add("PhoneNumber", accountNumber)
                .add("SecretGuardAnswer", keyAnswer)
                .asClass(ResetAccountKeywordCallback::class.java)
    }

    /**
     * Sends the new password in the same request as the emailed code.
     */
    fun checkResetCode(accountNumber: String, newKeyword: String, verifyCode: String): Observable<String> {
        return RxHttp.postForm("users/resetpassformail/checkcode")
                .add("Password", newKeyword)
                .add("PhoneNumber", accountNumber)
                .add("checkcode", verifyCode)
                .asClass(String::class.java)
    }

    /**
     * Submits an activation code for the account and parses the reply as SubscribeCallback.
     */
    fun activate(accountNumber: String, code: String): Observable<SubscribeCallback> {
        return RxHttp.postForm("users/acivate")
                .add("ActivationCode", code)
                .add("PhoneNumber", accountNumber)
                .asClass(SubscribeCallback::class.java)
    }
}
