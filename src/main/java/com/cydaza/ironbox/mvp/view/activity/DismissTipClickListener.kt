/*
 * Click handler for the recycle bin tip's action button; it turns the tip preference off.
 */
package com.cydaza.ironbox.mvp.view.activity

import android.view.View
import unnamed.PreferenceStore

object DismissTipClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        PreferenceStore.saveShowRecycleBinPageTip(false)
    }
}
