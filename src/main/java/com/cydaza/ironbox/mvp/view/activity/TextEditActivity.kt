package com.cydaza.ironbox.mvp.view.activity

import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseMVPActivity
import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem
import com.cydaza.ironbox.mvp.model.bean.PrivateTextType
import kotlinx.android.synthetic.main.ac_edit_private_text.*
import unnamed.PrivateTextEditPresenter
import unnamed.PrivateTextEditView

class TextEditActivity :
    BaseMVPActivity<PrivateTextEditPresenter>(),
    PrivateTextEditView {

    /**
     * Nullable because the toolbar lookup can return null. Every use goes through ?. so a missing
     * button is simply skipped.
     */
    private var mEditBtn: Button? = null

    enum class EditMode {
        // 只读模式
        ONLY_READ,

        // 编辑模式
        EDITABLE
    }

    override fun showItem(item: PrivateTextItem) {
        et_title_edit_private_text.setText(item.title)
        et_detail_edit_private_text.setText(item.content)
        labels_edit_private_text.setSelects(presenter.typeIndex)
    }

    override fun showLoadError(errorMsg: String) {
        ToastUtils.showShort("因未知原因，加载本地数据未成功")
    }

    override fun showError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
        // After an error the fields go back to read-only but keep the text that was typed.
        applyMode(EditMode.ONLY_READ)
    }

    override fun initViews() {
        //保存编辑按钮
        mEditBtn = tb_edit_private_text?.getView<Button?>(R.id.btn_title_ok2)

        //初始化为只读
        applyMode(EditMode.ONLY_READ)

        //返回按钮销毁Activity
        tb_edit_private_text?.getView<ImageView?>(R.id.iv_title_back2)?.run {
            setOnClickListener {
                hideKeyboard()
                exitActivityWithAnim()
            }
        }

        //修改标题
        tb_edit_private_text?.getView<TextView?>(R.id.tv_title_title2)?.run {
            text = getString(R.string.edit_encrypted_text)
        }

        //标签
        labels_edit_private_text.setLabels(presenter.typeNames)
        // The selection goes to the presenter at once but is only stored when the item is next
        // saved.
        labels_edit_private_text.setOnLabelSelectChangeListener { _, _, _, position ->
            presenter.typeIndex = position
        }

        //编辑/保存按钮点击事件监听
        mEditBtn?.setOnClickListener {
            // The button's label doubles as the mode flag: while it reads edit_only_read a click
            // switches to editing, otherwise a click saves.
            if (mEditBtn?.text == getString(R.string.edit_only_read)) {
                applyMode(EditMode.EDITABLE)
            } else {
                // The selected label position is used directly as the index into
                // PrivateTextType.values(), so the label order must follow the enum order.
                presenter.saveItem(
                    et_title_edit_private_text.text.toString(),
                    et_detail_edit_private_text.text.toString(),
                    PrivateTextType.values()[presenter.typeIndex]
                )
            }
        }
    }

    override fun createPresenter(): PrivateTextEditPresenter {
        return PrivateTextEditPresenter()
    }

    private fun applyMode(mode: EditMode) {
        when (mode) {
            EditMode.ONLY_READ -> {
                mEditBtn?.text = getString(R.string.edit_only_read)
                et_title_edit_private_text.isEnabled = false
                et_detail_edit_private_text.isEnabled = false
                val typeIndex = presenter.typeIndex
                // A negative index means no type is chosen yet, so the current label selection is
                // left as it is.
                if (typeIndex >= 0) {
                    labels_edit_private_text.setSelects(typeIndex)
                }
                labels_edit_private_text.setIndicator(true)
            }
            EditMode.EDITABLE -> {
                mEditBtn?.text = getString(R.string.edit_ok)
                et_title_edit_private_text.isEnabled = true
                et_detail_edit_private_text.isEnabled = true
                labels_edit_private_text.setIndicator(false)
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Extras mean an existing item is being edited, identified by ID_EDIT_PRIVATE_TEXT. This
        // runs on every onStart, but the item is loaded only while none is held, so a return to
        // the screen keeps the text typed in the fields.
        intent.extras?.let {
            Log.i(className, "onCreate: 编辑已有文本")
            if (presenter.currentItem == null) presenter.loadItem(it.getLong("ID_EDIT_PRIVATE_TEXT"))
        } ?: run {
            Log.i(className, "onCreate: 创建空白文本")
        }
    }

    override fun showSaveSuccess() {
        ToastUtils.showShort("保存成功")
        // Saving an existing item keeps the screen open in read-only mode. Creating a new one
        // closes the screen instead.
        applyMode(EditMode.ONLY_READ)
    }

    override fun showCreateSuccess() {
        ToastUtils.showShort("成功创建加密文本~")
        hideKeyboard()
        exitActivityWithAnim()
    }

    override fun getLayoutId(): Int = R.layout.ac_edit_private_text
}
