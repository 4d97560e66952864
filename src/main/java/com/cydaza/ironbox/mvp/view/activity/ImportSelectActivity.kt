/*
 * Hosts MediaImportFragment as the root fragment. Pressing back runs the default handling and then
 * closes the activity with vertical slide animations.
 */
package com.cydaza.ironbox.mvp.view.activity

import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import unnamed.MediaActionFragment
import unnamed.MediaImportFragment

class ImportSelectActivity : BaseActivity(),MediaActionFragment.MediaActionListener {

    override fun getLayoutId(): Int {
        return R.layout.import_activity
    }

    /**
     * Required by MediaActionListener; results are ignored here.
     */
    override fun onActionFinished(count: Int) {

    }

    override fun initViews() {
        loadRootFragment(R.id.fl_content, MediaImportFragment(), true, true)
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        exitActivityWithAnim(R.anim.vertical_fragment_enter,R.anim.vertical_fragment_exit)
    }

}
