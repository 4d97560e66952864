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

/**
 * Each call names a server path, adds named fields in the order shown and parses the reply into
 * the given class. Field names and their spelling must match what the server expects.
 */
object ServerApi {
    /**
     * This takes no fields and is built with f13.k, unlike the per-account calls, which use f13.n.
     */
    fun getUpdateApkFileInfo(): b61<UpdateApkFileInfo> {
        return f13.k("apk/require").g(UpdateApkFileInfo::class.java)
    }

    fun getFeedbackSituation(accountNumber: String): b61<FeedbackSituation> {
        return f13.n("users/customerseesolution")
                .d("PhoneNumber", accountNumber)
                .g(FeedbackSituation::class.java)
    }

    fun getWebDavSetting(accountNumber: String): b61<WebDavSettingInfo> {
        return f13.n("webdav/getlast")
                .d("PhoneNumber", accountNumber)
                .g(WebDavSettingInfo::class.java)
    }

    fun getSubscriptionPriceInfo(): b61<SubscriptionPriceInfo> {
        return f13.k("discount/require").g(SubscriptionPriceInfo::class.java)
    }

    fun getAccountActivateTime(accountNumber: String): b61<UserAccountInfo> {
        return f13.n("users/getactivatetime")
                .d("PhoneNumber", accountNumber)
                .g(UserAccountInfo::class.java)
    }

    fun login(accountNumber: String, password: String): b61<UserAccountInfo> {
        return f13.n("users/loginin")
                .d("PhoneNumber", accountNumber)
                .d("Password", password)
                .g(UserAccountInfo::class.java)
    }

    fun postFeedback(accountNumber: String, content: String): b61<FeedbackSituationItem> {
        return f13.n("users/feedback")
                .d("PhoneNumber", accountNumber)
                .d("Context", content)
                .g(FeedbackSituationItem::class.java)
    }

    /**
     * All five settings go in one request. The reply is read as a plain String, so the caller must
     * judge success from its text.
     */
    fun saveWebDavSetting(accountNumber: String, webDavType: String, webDavServerUrl: String,
                          webDavName: String, webDavPass: String): b61<String> {
        return f13.n("webdav/insert")
                .d("PhoneNumber", accountNumber)
                .d("way", webDavType)
                .d("url", webDavServerUrl)
                .d("servername", webDavName)
                .d("serverauthpassword", webDavPass)
                .g(String::class.java)
    }

    fun purchaseSubscription(phoneNumber: String, subscriptionName: String,
                             priceNumber: String): b61<PurchaseSubscriptionCallback> {
        // Unlike the account calls, this one sends lowercase "phonenumber" plus "body" and
        // "total_fee". The price passes through as the caller's string, unformatted.
        return f13.n("users/alipay")
                .d("body", subscriptionName)
                .d("phonenumber", phoneNumber)
                .d("total_fee", priceNumber)
                .g(PurchaseSubscriptionCallback::class.java)
    }

    fun queryPurchaseOrder(orderId: String): b61<PurchaseOrderResult> {
        return f13.n("users/requireorder")
                .d("OrderId", orderId)
                .g(PurchaseOrderResult::class.java)
    }

    fun register(accountNumber: String, password: String, keyQuestion: String, keyAnswer: String): b61<RegisterCallback> {
        return f13.n("/users/register")
                .d("PhoneNumber", accountNumber)
                .d("Password", password)
                .d("SecretGuardQuestion", keyQuestion)
                .d("SecretGuardAnswer", keyAnswer)
                .g(RegisterCallback::class.java)
    }

    fun requestKeyQuestion(accountNumber: String): b61<RequestKeyQuestionCallback> {
        return f13.n("users/requirequestion")
                .d("PhoneNumber", accountNumber)
                .g(RequestKeyQuestionCallback::class.java)
    }

    /**
     * The account, code and mail address travel together. The reply is a plain String to be
     * interpreted by the caller.
     */
    fun checkVerifyCode(accountNumber: String, verifyCode: String, emailAddress: String): b61<String> {
        return f13.n("users/checkcode")
                .d("PhoneNumber", accountNumber)
                .d("checkcode", verifyCode)
                .d("usermail", emailAddress)
                .g(String::class.java)
    }

    fun checkKeyAnswer(accountNumber: String, keyAnswer: String, emailAddress: String): b61<String> {
        return f13.n("users/checkanswer")
                .d("PhoneNumber", accountNumber)
                .d("SecretGuardAnswer", keyAnswer)
                .d("usermail", emailAddress)
                .g(String::class.java)
    }

    fun sendResetCode(accountNumber: String): b61<String> {
        return f13.n("users/resetpassformail/sendcode")
                .d("PhoneNumber", accountNumber)
                .g(String::class.java)
    }

    fun resetPassword(accountNumber: String, newPass: String, keyAnswer: String): b61<ResetAccountKeywordCallback> {
        // Fields are added in a different order from the parameters: new password, then account,
        // then the answer.
        return f13.n("users/resetpassword")
                .d("Password", newPass)
                .d("PhoneNumber", accountNumber)
                .d("SecretGuardAnswer", keyAnswer)
                .g(ResetAccountKeywordCallback::class.java)
    }

    fun checkResetCode(accountNumber: String, newKeyword: String, verifyCode: String): b61<String> {
        // The new password is sent in the same request as the verification code.
        return f13.n("users/resetpassformail/checkcode")
                .d("Password", newKeyword)
                .d("PhoneNumber", accountNumber)
                .d("checkcode", verifyCode)
                .g(String::class.java)
    }

    fun activate(accountNumber: String, code: String): b61<SubscribeCallback> {
        return f13.n("users/acivate")
                .d("ActivationCode", code)
                .d("PhoneNumber", accountNumber)
                .g(SubscribeCallback::class.java)
    }
}
