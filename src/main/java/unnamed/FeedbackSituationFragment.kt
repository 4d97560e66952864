/*
 * Shows the logged-in account's feedback list and reloads it from ServerApi each time the fragment
 * becomes visible. initViews wires the title bar, the back button and the RecyclerView.
 * loadFeedbackSituation then checks network and login before sending the request, and it switches
 * the MultiStateView between empty and content depending on the result. Request errors are
 * reported only as a toast.
 */
package unnamed

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.kennyc.view.MultiStateView
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import com.cydaza.ironbox.widgets.GenericRecyclerViewItemDecoration
import per.goweii.actionbarex.ActionBarEx
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import unnamed.lifeOnMain

class FeedbackSituationFragment : BaseFragment() {
    private val feedbackAdapter: FeedbackSituationAdapter = FeedbackSituationAdapter(arrayListOf())


    override fun initViews() {
        KeyboardUtils.hideSoftInput(requireView())
        // 标题
        requireView().findViewById<ActionBarEx>(R.id.tb_feedback_situation).getView<TextView>(R.id.tv_title_left).text = "反馈情况"
        // 返回
        requireView().findViewById<ActionBarEx>(R.id.tb_feedback_situation).getView<ImageView>(R.id.leftImageButton).setOnClickListener {
            // Tapping back hides the keyboard and exits through the host activity, which has to
            // implement IExitActivityCallback or this cast throws.
            KeyboardUtils.hideSoftInput(requireView())
            (_mActivity as IExitActivityCallback).exitActivity()
        }
        // 反馈情况列表
        val rvFeedbackSituation = requireView().findViewById<RecyclerView>(R.id.rv_feedback_situation)
        rvFeedbackSituation.layoutManager = LinearLayoutManager(requireContext())
        rvFeedbackSituation.adapter = feedbackAdapter
        // 间距
        if (rvFeedbackSituation.itemDecorationCount == 0) {
            // Guarded so that running initViews again on the same RecyclerView does not stack a
            // second spacing decoration.
            requireView().findViewById<RecyclerView>(R.id.rv_feedback_situation).addItemDecoration(
                GenericRecyclerViewItemDecoration(
                    ConvertUtils.dp2px(0F),
                    ConvertUtils.dp2px(10F),
                    ConvertUtils.dp2px(20F),
                    ConvertUtils.dp2px(0F),
                    ConvertUtils.dp2px(20F),
                    ConvertUtils.dp2px(70F)
                )
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_feedback_situation

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Runs on every return to visibility, so each revisit sends a fresh request.
        loadFeedbackSituation()
    }

    private fun loadFeedbackSituation() {
        // Network is checked before login, and the request, keyed by the stored account number, is
        // sent only when both checks pass.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLong("查看反馈情况未成功，您的网络不太顺畅")
            // Returns without touching the state view, so whatever was shown before stays.
            return
        }
        // 判断是否登录
        if (!AccountManager.isLoggedIn()) {
            ToastUtils.showLong("请先登录")
            // 空状态
            requireView().findViewById<MultiStateView>(R.id.msv_feedback_situation).viewState = MultiStateView.ViewState.EMPTY
            return
        }
        // 发起请求
        ServerApi.getFeedbackSituation(PreferenceStore.accountNumber)
            .subscribeOn(Schedulers.io())
            .lifeOnMain(this)
            .subscribe({ data ->
                data?.let {
                    // A null response skips this block and leaves the view state unchanged; an
                    // empty list switches to EMPTY but leaves the adapter's previous items in
                    // place.
                    if (data.isEmpty()) {
                        // 空状态
                        requireView().findViewById<MultiStateView>(R.id.msv_feedback_situation).viewState = MultiStateView.ViewState.EMPTY
                    } else {
                        // 正常状态
                        requireView().findViewById<MultiStateView>(R.id.msv_feedback_situation).viewState = MultiStateView.ViewState.CONTENT
                        // Replaces the adapter's list with a mutable copy of the response.
                        feedbackAdapter.setNewData(data.toMutableList())
                    }
                }
            }, ErrorToastConsumer)
    }

    /**
     * Holds no state, so one shared instance serves every request; a throwable without a message
     * yields an empty toast.
     */
    private object ErrorToastConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable?) {
            val message = throwable?.message ?: ""
            ToastUtils.showLong(message)
        }
    }
}
