/*
 * Lets a logged-in user send a short text feedback message to the server from a single input
 * field. initViews sets the title bar and routes the submit button to submitFeedback, which checks
 * network, login and text length in that order and only then posts the text with the account
 * number.
 */
package unnamed

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.deadline.statebutton.StateButton
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import io.reactivex.schedulers.Schedulers
import per.goweii.actionbarex.ActionBarEx
import unnamed.lifeOnMain

class FeedbackFragment : BaseFragment() {
    override fun initViews() {
        requireView().findViewById<ActionBarEx>(R.id.tb_post_feedback).getView<TextView>(R.id.tv_title_left).text = "提交反馈"
        // Hides the keyboard from the tapped view, then asks the host activity, which must
        // implement IExitActivityCallback, to close.
        requireView().findViewById<ActionBarEx>(R.id.tb_post_feedback).getView<ImageView>(R.id.ab_iv_back).setOnClickListener {
            KeyboardUtils.hideSoftInput(it)
            (_mActivity as IExitActivityCallback).exitActivity()
        }
        requireView().findViewById<StateButton>(R.id.btn_post_feedback).setOnClickListener() {
            submitFeedback()
        }
    }

    fun submitFeedback() {
        when {
            !NetworkUtils.isConnected() -> ToastUtils.showLong("提交反馈未成功，您的网络不太顺畅")
            !AccountManager.isLoggedIn() -> ToastUtils.showLong("提交反馈未成功,请先登录")
            else -> {
                val content = requireView().findViewById<EditText>(R.id.et_content_feedback).text.toString()
                when {
                    // Accepts 1 to 100 UTF-16 chars: an empty field or 101 characters shows the
                    // length toast and sends nothing, and characters outside the basic plane count
                    // twice.
                    content.isNotEmpty() && content.length <= 100 -> {
                        // The request runs on the io scheduler; on success the field is cleared
                        // and the keyboard hidden, while errors go to FeedbackErrorConsumer's
                        // toast.
                        ServerApi.postFeedback(
                                PreferenceStore.accountNumber,
                                content
                        )
                                .subscribeOn(Schedulers.io())
                                .lifeOnMain(this)
                                .subscribe(
                                        {
                                            ToastUtils.showShort("提交反馈成功")
                                            requireView().findViewById<EditText>(R.id.et_content_feedback).setText("")
                                            KeyboardUtils.hideSoftInput(requireView())
                                        }, FeedbackErrorConsumer)
                    }
                    else -> ToastUtils.showLong("请输入规定字数")
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_feedback
}
