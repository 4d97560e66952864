/*
 * Offers two ways to verify identity, a key question and an email reset, each opened as a new
 * fragment with SINGLETOP. Back and the toolbar's left button both pop this fragment. Visibility
 * callbacks swap both option backgrounds: the styled drawable while shown, a plain colour while
 * hidden. The soft keyboard is closed whenever the fragment becomes visible.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ResourceUtils
import com.dmingo.optionbarview.OptionBarView
import com.cydaza.ironbox.R
import me.yokeyword.fragmentation.ISupportFragment
import per.goweii.actionbarex.ActionBarEx

class VerifyOptionFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_verify_option

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Closes any soft keyboard still open when this screen becomes visible again.
        KeyboardUtils.hideSoftInput(requireActivity())
        setOptionBackgrounds(true)
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // While hidden, both options get a flat colour background. onSupportVisible restores the
        // styled drawable.
        setOptionBackgrounds(false)
    }

    override fun initViews() {
        requireView().findViewById<ActionBarEx>(R.id.tb_select_verify_option).getView<TextView>(R.id.tv_title_left)
            .run {
                text = "选择验证方式"
            }
        // 修改左按钮事件
        requireView().findViewById<ActionBarEx>(R.id.tb_select_verify_option).getView<ImageView>(R.id.actionbarex_left_iv)
            .run {
                setOnClickListener {
                    pop()
                }
            }

        requireView().findViewById<OptionBarView>(R.id.opv_select_verify_key_question).setOnClickListener {
            // SINGLETOP keeps repeated taps from stacking duplicate instances.
            start(VerifyKeyQuestionFragment(), ISupportFragment.SINGLETOP)
        }

        requireView().findViewById<OptionBarView>(R.id.opv_select_verify_email).setOnClickListener {
            start(ResetPasswordByEmailFragment(), ISupportFragment.SINGLETOP)
        }

    }

    override fun onBackPressedSupport(): Boolean {
        // Returning true consumes the back press after popping, so the activity does not handle it
        // as well.
        pop()
        return true
    }

    /**
     * Updates both option bars together so they always match. true applies the styled drawable;
     * false applies the flat colour resource.
     */
    private fun setOptionBackgrounds(visible: Boolean) {
        if (visible) {
            requireView().findViewById<OptionBarView>(R.id.opv_select_verify_key_question).background =
                ResourceUtils.getDrawable(R.drawable.bg_option_bar_view_styles2)
            requireView().findViewById<OptionBarView>(R.id.opv_select_verify_email).background =
                ResourceUtils.getDrawable(R.drawable.bg_option_bar_view_styles2)
        } else {
            requireView().findViewById<OptionBarView>(R.id.opv_select_verify_key_question).background =
                ResourceUtils.getDrawable(R.color.popup_text)
            requireView().findViewById<OptionBarView>(R.id.opv_select_verify_email).background =
                ResourceUtils.getDrawable(R.color.popup_text)
        }
    }

}
