/*
 * RxJava error handler that shows the error's message in a long toast.
 */
package unnamed

import com.blankj.utilcode.util.ToastUtils
import io.reactivex.functions.Consumer

object FeedbackErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        ToastUtils.showLong(t?.message ?: "")
    }
}
