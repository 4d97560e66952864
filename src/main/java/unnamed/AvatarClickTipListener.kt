/*
 * Click listener that only toasts that avatar changes are not yet supported.
 */
package unnamed

import android.view.View
import com.blankj.utilcode.util.ToastUtils

object AvatarClickTipListener : View.OnClickListener {

    override fun onClick(v: View?) {
        ToastUtils.showShort("当前版本暂未支持更换头像，敬请期待")
    }
}
