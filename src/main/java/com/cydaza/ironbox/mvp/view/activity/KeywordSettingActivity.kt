/*
 * Chooses the keyword setup fragment from the intent's keyword_type extra and hands it all intent
 * extras as arguments. The intent must carry a KeywordType under that key, because the non-null
 * cast fails otherwise. exitActivity finishes without the exit animation that the other activities
 * use.
 */
package com.cydaza.ironbox.mvp.view.activity

import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import com.cydaza.ironbox.mvp.model.bean.KeywordType
import unnamed.CalculatorKeywordFragment
import unnamed.CalendarKeywordFragment
import unnamed.CompassFragment
import unnamed.DefaultKeywordFragment
import unnamed.PatternKeywordFragment
import unnamed.PinPasscodeFragment

class KeywordSettingActivity : BaseActivity(),IExitActivityCallback {

    override fun getLayoutId(): Int {
        return R.layout.password_setting_activity
    }


    override fun initViews() {
    }

    /**
     * 传入参数进fragment
     */
    override fun onStart() {
        super.onStart()
        val extras = intent.extras
        val keywordType = extras?.getSerializable(
            "keyword_type"
        ) as KeywordType
        // Any type without its own case gets DefaultKeywordFragment. A new instance is built on
        // every start even when it is not loaded.
        var viewFragment = when(keywordType){
            KeywordType.PIN -> PinPasscodeFragment()
            KeywordType.PATTERN -> PatternKeywordFragment()
            KeywordType.CALENDER -> CalendarKeywordFragment()
            KeywordType.COMPASS -> CompassFragment()
            KeywordType.CALCULATOR -> CalculatorKeywordFragment()
            else -> DefaultKeywordFragment()
        }
        viewFragment.arguments = extras
        // onStart runs on every return to the screen, so the check keeps the root fragment from
        // being loaded twice.
        if (findFragment(viewFragment::class.java) == null) {
            loadRootFragment(R.id.fl_password_container, viewFragment, false, false)
        }

    }

    override fun exitActivity() {
        finish()
    }
}
