package unnamed

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.FeedbackSituationItem

/**
 * One row per feedback the account sent: its text, time, whether it is solved and the reply.
 */
class FeedbackSituationAdapter(dataList: MutableList<FeedbackSituationItem>) :
    BaseQuickAdapter<FeedbackSituationItem, BaseViewHolder>(R.layout.item_feedback_situation, dataList) {

    override fun convert(holder: BaseViewHolder, item: FeedbackSituationItem) {
        holder.setText(R.id.tv_feedback_content, item.context)
        holder.setText(R.id.tv_time_feedback, item.feedBackTime)
        // isSolve is 1 once the feedback has been handled.
        val solved = item.isSolve == 1
        holder.getView<TextView>(R.id.tv_status_feedback).apply {
            text = if (solved) "已解决" else "处理中"
            setTextColor(if (solved) Color.parseColor("#FF4CAF50") else Color.parseColor("#FFFF9800"))
        }
        holder.setText(R.id.tv_feedback_situation,
            if (item.solution.isBlank()) "暂无回复" else "回复：${item.solution}")
    }
}
