/*
 * Screen for adding or editing a password entry. The fields are filled from a CodeInfo in the
 * arguments, and the application is picked through AppSelectFragment, whose result sets the
 * application name, icon and package on the presenter. The confirm button sends the text of all
 * fields to CodeEditPresenter. The presenter then calls back onSaveSuccess, which closes the
 * screen, or showError.
 */
package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ToastUtils
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.CodeInfo
import kotlinx.android.synthetic.main.code_edit_activity.*

class AddCodeFragment : BasePresenterFragment<CodeEditPresenter>(), CodeEditView {

    // Used both when starting AppSelectFragment and when matching its result, so the two always
    // agree.
    private var requestCode = 0

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Results with another request code, or without RESULT_OK, are ignored.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val icon: Bitmap? = data?.getParcelable("application_icon_bitmap")
            if (icon != null) {
                val drawable = ImageUtils.bitmap2Drawable(icon)
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // first.
                drawable.setBounds(0, 0, 60, 60)
                et_application_code.setCompoundDrawables(null, null, drawable, null)
                // The icon is also encoded and kept by the presenter so it can be saved with the
                // entry.
                val base64 = IconCodec.encode(icon)
                presenter.setIconBase64(base64)
            }
            val appName = data?.getString("application_name")
            et_application_code.setText(appName)
            // A missing package name becomes an empty string.
            val packageName = data?.getString("application_package_name") ?: ""
            presenter.setPackageName(packageName)
        }
    }

    override fun onSaveSuccess() {
        ToastUtils.showLong("保存成功")
        exitEditor()
    }

    override fun initViews() {
        // The synthetic view may be null if the layout has not been inflated.
        if(et_application_code != null) {
            et_application_code.setOnClickListener {
                startForResult(AppSelectFragment(), requestCode)
            }
            // Taps open the app selector instead of the keyboard.
            et_application_code.isFocusableInTouchMode = false
        }


        (tb_add_code.getView<TextView>(R.id.tv_title_left)).text = "添加密码"
        (tb_add_code.getView<ImageView>(per.goweii.actionbarex.R.id.albEx_left_imageView)).setOnClickListener {
            exitEditor()
        }
        (tb_add_code.getView<Button>(per.goweii.actionbarex.R.id.albEx_right_button)).apply {
            text = "确认"
            // Taps within 1500 ms of a previous one are dropped, so rapid taps cannot submit
            // twice.
            ClickUtils.applySingleDebouncing(this, 1500) {
                hideSoftInput()
                submitCodeInfo()
            }
        }

        // This button only hides the keyboard; saving goes through the toolbar confirm button.
        btn_save_code.setOnClickListener {
            hideSoftInput()
        }
    }

    // Returning true consumes the back press after closing the editor.
    override fun onBackPressedSupport(): Boolean {
        exitEditor()
        return true
    }

    override fun createPresenter(): CodeEditPresenter {
        return CodeEditPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.code_edit_activity
    }

    private fun exitEditor(){
        hideSoftInput()
        pop()
    }

    override fun onStart() {
        super.onStart()
        // With no "instance_code_info" argument the form stays empty, as for a new entry.
        val entity = arguments?.get("instance_code_info")
        if (entity != null) {
            // The cast throws if the argument is not a CodeInfo.
            showCodeInfo(entity as CodeInfo)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showCodeInfo(info: CodeInfo?) {
        if (info != null) {
            et_name_code.setText(info.title)
            et_account_code.setText(info.accountNumber.toString())
            et_password_code.setText(info.password)
            et_application_code.setText(info.applicationName)
            et_link_code.setText(info.link)
            et_note_code.setText(info.note)
            // An empty iconBase64 means no icon, so no drawable is set.
            if(!info.iconBase64.equals("")) {
                val icon = IconCodec.decode(info.iconBase64)
                val drawable = ImageUtils.bitmap2Drawable(icon)
                drawable.setBounds(0, 0, 60, 60)
                et_application_code.setCompoundDrawables(null, null, drawable, null)
            }
            presenter?.setCodeInfo(info)
        }
    }

    private fun submitCodeInfo() {
        // Fields are passed in the order title, account, password, application name, link, note.
        presenter.saveCodeInfo(et_name_code.text.toString(),
            et_account_code.text.toString(),
            et_password_code.text.toString(),
            et_application_code.text.toString(),
            et_link_code.text.toString(),
            et_note_code.text.toString())
    }

    override fun showError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

}
