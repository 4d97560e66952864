/*
 * Stateless click handler for the advise row; its onClick takes no action.
 */
package unnamed

import android.view.View

object AdviseClickListener : View.OnClickListener {
    override fun onClick(v: View) {
    }
}
