/*
 * Click listener that only toasts that account renaming is not yet supported.
 */
package unnamed

import android.view.View
import com.blankj.utilcode.util.ToastUtils

object AccountNameClickTipListener : View.OnClickListener {

    override fun onClick(v: View?) {
        ToastUtils.showShort("当前版本暂未支持更改账号名，敬请期待")
    }
}
