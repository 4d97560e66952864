/*
 * Hosts MultiFileFragment in fm_file_cabinet, loading it only when findFragment finds none; the
 * two flags passed to loadRootFragment are interpreted by BaseActivity.
 */
package com.cydaza.ironbox.mvp.view.activity

import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import unnamed.MultiFileFragment

/**
 * @ClassName：FileCabinetActivity
 * @Description：文件柜界面
 */
class FileCabinetActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_file_cabinet
    }

    override fun initViews() {
        if (findFragment(MultiFileFragment::class.java) == null) {
            loadRootFragment(R.id.fm_file_cabinet, MultiFileFragment(), true, false)
        }
    }
}
