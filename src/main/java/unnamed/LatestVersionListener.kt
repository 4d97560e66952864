/*
 * Click handler that only toasts that the installed version is already the latest.
 */
package unnamed

import android.view.View
import com.blankj.utilcode.util.ToastUtils

object LatestVersionListener : View.OnClickListener {
    override fun onClick(v: View) {
        ToastUtils.showShort("当前已经是最新版本了~")
    }
}
