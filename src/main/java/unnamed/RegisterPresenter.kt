/*
 * Checks the registration form, sends it to the account service and reports the outcome to the
 * attached RegisterView. The request runs through lifeOnMain with the view as its LifecycleOwner.
 * The chosen security question is tracked in selectedQuestion and changed through
 * setSelectedQuestionIndex.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.RegexUtils
import java.util.regex.Pattern
import unnamed.lifeOnMain
import org.koin.java.KoinJavaComponent

internal class RegisterPresenter : BasePresenter<RegisterView>() {

    /**
     * Entry 0 is a prompt asking the user to choose a question, not a question itself, and entries
     * 1 to 7 are the questions.
     */
    val questions = listOf(
            "请选择一个密保问题,以便重置密码",
            "您父亲的姓名",
            "您母亲的姓名",
            "您父亲的生日",
            "您母亲的生日",
            "学校里您最尊敬的一位老师的姓名",
            "您最熟悉的学校宿舍室友名字",
            "您最喜爱的宠物名"
    )

    /**
     * This starts at the prompt entry and holds a real question only after an index of 1 or higher
     * is selected.
     */
    var selectedQuestion: String = questions[0]
        private set

    private val accountService: AccountRemoteApi = KoinJavaComponent.get(AccountApiImpl::class.java)

    fun isNumeric(str: String): Boolean {
        // Example: "123", "+5" and "-" match, but "a1" does not.
        return Pattern.compile("^[-\\+]?[\\d]*$").matcher(str).matches()
    }

    fun register(accountNumber: String, password: String, keyQuestion: String, keyAnswer: String) {
        // The checks run in order: all four fields are non-empty, the account is not a phone
        // number, the account is not all digits, and the network is connected. Each failed check
        // shows its own message.
        if (accountNumber != "" && password != "" && keyQuestion != "" && keyAnswer != "") {
            if (RegexUtils.isTel(accountNumber)) {
                getView()?.showRegisterError("当前版本暂时关闭了手机号注册，请使用自定义数字+字母组合注册账号")
            } else if (isNumeric(accountNumber)) {
                getView()?.showRegisterError("请使用自定义数字+字母组合注册账号,至少包含一个字母")
            } else {
                if (NetworkUtils.isConnected()) {
                    // An attached view that implements LifecycleOwner is required here, otherwise
                    // the cast throws.
                    accountService.register(accountNumber, password, keyQuestion, keyAnswer)
                            .lifeOnMain((getView() as LifecycleOwner))
                            .subscribe({
                                getView()?.onRegisterSuccess()
                            }, {
                                // A generic failure message is used when the error carries none.
                                getView()?.showRegisterError(it.message ?: "注册失败")
                            })
                } else {
                    getView()?.showRegisterError("注册失败，您的网络好像不太顺畅") //检查网络状态
                }
            }
        } else getView()?.showRegisterError("注册失败: 请检查是否有忘记填的信息呢")
    }

    fun setSelectedQuestionIndex(index: Int) {
        // The index must lie within 0..7, otherwise the list access throws
        // IndexOutOfBoundsException.
        selectedQuestion = questions[index]
    }

}
