package unnamed

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.KeywordType
import com.cydaza.ironbox.mvp.model.bean.KeywordTypeInfo
import com.luwei.checkhelper.CheckHelper
import com.luwei.checkhelper.SingleCheckHelper
import com.suke.widget.SmoothCheckBox

/**
 * The lock types of KeywordSettingFragment, one row each, single choice. Tapping a row makes its
 * type the lock in use (PreferenceStore.saveKeywordTypeName) once its secret is set: a type still
 * unset takes effect when its setting page (which the fragment opens) has saved one. The row's
 * arrow (child view iv_enter) opens the type's setting page. The compass and calculator locks are
 * for subscribers.
 */
class KeywordTypeAdapter(dataList: ArrayList<KeywordTypeInfo>) :
    BaseQuickAdapter<KeywordTypeInfo, BaseViewHolder>(R.layout.item_keyword_type, dataList) {

    private val checkHelper = SingleCheckHelper().apply {
        register(KeywordTypeInfo::class.java, object : CheckHelper.Checker<KeywordTypeInfo, BaseViewHolder> {
            override fun check(d: KeywordTypeInfo, v: BaseViewHolder) {
                v.getViewOrNull<SmoothCheckBox>(R.id.scb_selector_keyword)?.setChecked(true, true)
            }

            override fun unCheck(d: KeywordTypeInfo, v: BaseViewHolder) {
                v.getViewOrNull<SmoothCheckBox>(R.id.scb_selector_keyword)?.setChecked(false, true)
            }
        })
        addOnCheckListener(KeywordTypeInfo::class.java,
            object : CheckHelper.OnCheckListener<KeywordTypeInfo, BaseViewHolder> {
                override fun onCheck(d: KeywordTypeInfo, v: BaseViewHolder?, isCheck: Boolean) {
                    if (isCheck) {
                        chosenType = d.type
                        saveChosenType()
                    }
                }
            })
    }

    /** The type tapped last, until its secret is set. */
    private var chosenType: KeywordType? = null

    /**
     * The list shows again (back from a setting page): a tapped type whose secret is set now is
     * saved; one still unset is unchecked, and the lock in use stays.
     */
    fun onShownAgain() {
        saveChosenType()
        if (chosenType != null) {
            chosenType = null
            checkHelper.unCheckAll(KeywordTypeInfo::class.java)
        }
    }

    /** Saves the tapped type as the lock in use once its secret is set. */
    private fun saveChosenType() {
        val type = chosenType ?: return
        val secret = when (type) {
            KeywordType.PIN -> PreferenceStore.keywordPin
            KeywordType.PATTERN -> PreferenceStore.keywordPattern
            KeywordType.CALENDER -> PreferenceStore.keywordMaskCalender
            KeywordType.COMPASS -> PreferenceStore.keywordMaskCompass
            KeywordType.CALCULATOR -> PreferenceStore.keywordMaskCalculator
            KeywordType.NONE -> type.name
        }
        if (secret != PreferenceStore.emptyText) {
            PreferenceStore.saveKeywordTypeName(type.name)
            chosenType = null
        }
    }

    init {
        addChildClickViewIds(R.id.iv_enter)
    }

    /** The selection helper; the fragment listens to it for a newly chosen type. */
    fun getSelector(): SingleCheckHelper = checkHelper

    override fun convert(holder: BaseViewHolder, item: KeywordTypeInfo) {
        holder.setText(R.id.tv_keyword_type, labelOf(item.type))
        // The type saved in the settings is the checked one.
        if (PreferenceStore.keywordTypeName == item.type.name && !checkHelper.isChecked(item, holder)) {
            checkHelper.add(item)
        }
        checkHelper.bind(item, holder, null)
        holder.itemView.setOnClickListener {
            if (needsSubscription(item.type) && !AccountManager.isActivated()) {
                ToastUtils.showLong("该解锁方式需先开通订阅，才可继续使用")
            } else {
                checkHelper.select(item, holder, true)
            }
        }
    }

    private fun needsSubscription(type: KeywordType): Boolean =
        type == KeywordType.COMPASS || type == KeywordType.CALCULATOR

    private fun labelOf(type: KeywordType): String = when (type) {
        KeywordType.PIN -> "数字密码"
        KeywordType.PATTERN -> "图案密码"
        KeywordType.CALENDER -> "日历伪装"
        KeywordType.COMPASS -> "指南针伪装"
        KeywordType.CALCULATOR -> "计算器伪装"
        KeywordType.NONE -> "不设置密码"
    }
}
