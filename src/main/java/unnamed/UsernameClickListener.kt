/*
 * Stateless click handler set on the username when logged in; clicks take no action.
 */
package unnamed

import android.view.View

object UsernameClickListener : View.OnClickListener {
    override fun onClick(v: View) {
    }
}
