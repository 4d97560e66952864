/*
 * Shows the keyword types in a list and opens KeywordSettingActivity in SETTING mode for the type
 * picked. The list is rebuilt on every onStart and fully rebound whenever the fragment becomes
 * visible again. Two events lead to openSetting: a child-view click, and a check of a type whose
 * stored value still equals its unset marker in PreferenceStore. openSetting turns a list position
 * into a KeywordType by matching enum ordinals.
 */
package unnamed

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import com.cydaza.ironbox.mvp.model.bean.KeywordBehavior
import com.cydaza.ironbox.mvp.model.bean.KeywordType
import com.cydaza.ironbox.mvp.model.bean.KeywordTypeInfo
import com.cydaza.ironbox.mvp.view.activity.KeywordSettingActivity
import com.cydaza.ironbox.widgets.GenericRecyclerViewItemDecoration
import per.goweii.actionbarex.ActionBarEx
import com.luwei.checkhelper.CheckHelper

class KeywordSettingFragment : BaseFragment() {

    /**
     * Starts empty; onStart supplies the rows.
     */
    private val keywordAdapter = KeywordTypeAdapter(ArrayList())

    override fun onSupportInvisible() {
        super.onSupportInvisible()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Rebinds every row each time the fragment becomes visible again.
        keywordAdapter.notifyDataSetChanged()
    }

    override fun initViews() {
        requireView().findViewById<ActionBarEx>(R.id.tb_selector_keyword).getView<TextView>(R.id.tv_title_left).text = "密码设置"
        requireView().findViewById<ActionBarEx>(R.id.tb_selector_keyword).getView<ImageView>(R.id.bar_left_iv).setOnClickListener { pop() }

        requireView().findViewById<RecyclerView>(R.id.rv_selector_keyword).run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = keywordAdapter
            // The guard stops a second 15dp spacing decoration from stacking if initViews runs
            // again on a list that already has one.
            if (itemDecorationCount == 0){
                addItemDecoration(GenericRecyclerViewItemDecoration(0,ConvertUtils.dp2px(15f)))
            }
        }

        // The row position is passed straight on, which picks the right type only while the list
        // order in onStart matches KeywordType's ordinal order.
        keywordAdapter.setOnItemChildClickListener { adapter, view, position ->
            openSetting(position)
        }

        // a keyword type that is still unset opens its setting page again
        keywordAdapter.getSelector().addOnCheckListener(KeywordTypeInfo::class.java, object : CheckHelper.OnCheckListener<KeywordTypeInfo,RecyclerView.ViewHolder>{
            // Each type is compared with its own marker in PreferenceStore. A type still holding
            // its marker reopens its setting page, while types with a stored value, and NONE, do
            // nothing.
            override fun onCheck(item: KeywordTypeInfo, holder: RecyclerView.ViewHolder?, select: Boolean) {
                if (item.type == KeywordType.PATTERN && PreferenceStore.keywordPattern == ""){
                    LogUtils.d("recheck PATTERN keyword")
                    openSetting(KeywordType.PATTERN.ordinal)
                }else if(item.type == KeywordType.COMPASS && PreferenceStore.keywordMaskCompass == PreferenceStore.placeholderText){
                    LogUtils.d("recheck COMPASS keyword")
                    openSetting(KeywordType.COMPASS.ordinal)
                }else if(item.type == KeywordType.PIN && PreferenceStore.keywordPin == PreferenceStore.emptyText){
                    LogUtils.d("recheck PIN keyword")
                    openSetting(KeywordType.PIN.ordinal)
                }else if(item.type == KeywordType.CALENDER && PreferenceStore.keywordMaskCalender == PreferenceStore.defaultText){
                    LogUtils.d("recheck CALENDER keyword")
                    openSetting(KeywordType.CALENDER.ordinal)
                }else if(item.type == KeywordType.CALCULATOR && PreferenceStore.keywordMaskCalculator == PreferenceStore.fallbackText){
                    LogUtils.d("recheck calculator keyword")
                    openSetting(KeywordType.CALCULATOR.ordinal)
                }
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.file_keyword_main_fragment

    override fun onBackPressedSupport(): Boolean {
        pop()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A position with no matching ordinal falls back to NONE. For example, position 0 maps to
     * whichever type has ordinal 0. The host activity must implement IHandleStartActivityCallback,
     * or the cast below throws ClassCastException.
     */
    fun openSetting(position: Int){
        Bundle().run {
            putSerializable("keyword_behavior", KeywordBehavior.SETTING)
            putSerializable(
                "keyword_type", when (position) {
                    KeywordType.PIN.ordinal -> KeywordType.PIN
                    KeywordType.PATTERN.ordinal -> KeywordType.PATTERN
                    KeywordType.CALENDER.ordinal -> KeywordType.CALENDER
                    KeywordType.COMPASS.ordinal -> KeywordType.COMPASS
                    KeywordType.CALCULATOR.ordinal -> KeywordType.CALCULATOR
                    else -> KeywordType.NONE
                }
            )
            (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(KeywordSettingActivity::class.java,this)
        }
    }

    override fun onStart() {
        super.onStart()
        keywordAdapter.onShownAgain()
        // Six fixed entries replace the adapter's data on every start, with NONE last.
        val list = mutableListOf(KeywordTypeInfo(KeywordType.PIN),KeywordTypeInfo(KeywordType.PATTERN),KeywordTypeInfo(KeywordType.CALENDER),KeywordTypeInfo(KeywordType.COMPASS),KeywordTypeInfo(KeywordType.CALCULATOR),KeywordTypeInfo(KeywordType.NONE))
        keywordAdapter.setList(list)
    }
}
