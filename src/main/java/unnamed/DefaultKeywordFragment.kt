package unnamed

import com.cydaza.ironbox.R

/**
 * Empty placeholder: MainActivity's tab 2, under the centre "+" button, and the page
 * KeywordSettingActivity shows for KeywordType.NONE (no lock to set).
 */
class DefaultKeywordFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_default_keyword
}
