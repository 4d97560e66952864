package unnamed

import android.content.ComponentName
import android.content.pm.PackageManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.MaskIconData
import per.goweii.actionbarex.ActionBarEx

/**
 * App disguise: pick the launcher icon and label. Each choice is a launcher activity-alias of
 * VerifyActivity in the manifest; saving disables the alias in use and enables the picked one,
 * the way MoreSettingsActivity.switchLauncherIcon swaps DefaultAlias and LauncherFadeIcon, and
 * stores it with PreferenceStore.saveMaskIconCls.
 */
class MaskIconFragment : BaseFragment() {

    private lateinit var adapter: MaskIconAdapter

    override fun getLayoutId(): Int = R.layout.fragment_mask_icon

    /** The disguises: icon, label, alias class name. The first is the app's own icon. */
    private fun maskIcons(): MutableList<MaskIconData> {
        val pkg = requireContext().packageName
        return mutableListOf(
            MaskIconData(R.drawable.ic_launcher, "默认", "$pkg.DefaultAlias"),
            MaskIconData(R.drawable.ic_mask_calculator, "计算器", "$pkg.MaskCalculatorAlias"),
            MaskIconData(R.drawable.ic_mask_calendar, "日历", "$pkg.MaskCalendarAlias"),
            MaskIconData(R.drawable.ic_compass, "指南针", "$pkg.MaskCompassAlias")
        )
    }

    override fun initViews() {
        val view = requireView()
        adapter = MaskIconAdapter(maskIcons())
        val toolbar = view.findViewById<ActionBarEx>(R.id.tb_mask_icon)
        toolbar.getView<TextView>(R.id.tv_title_left)?.text = "应用伪装"
        toolbar.getView<ImageView>(R.id.ic_title_back)?.setOnClickListener { pop() }
        toolbar.getView<Button>(R.id.btn_operate_right)?.apply {
            text = "保存"
            setOnClickListener { save() }
        }
        view.findViewById<TextView>(R.id.tv_label_mask_icon)?.text =
            "选择一个图标作为桌面图标，保存后桌面上的图标和名称会随之改变"
        view.findViewById<RecyclerView>(R.id.rv_mask_icon).apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = this@MaskIconFragment.adapter
        }
    }

    private fun save() {
        // App disguise is a subscriber's benefit, gated as CodeBookFragment.tryBackup gates backup.
        if (!isSubscriber()) return
        val selected = try {
            adapter.selectedIcon
        } catch (e: Exception) {
            null
        }
        if (selected == null) {
            ToastUtils.showShort("请先选择一个图标")
            return
        }
        val context = requireContext()
        // An empty stored class means the default alias is the one in use.
        var oldCls = PreferenceStore.maskIconCls
        if (oldCls.isEmpty()) oldCls = "${context.packageName}.DefaultAlias"
        if (oldCls == selected.cls) {
            ToastUtils.showShort("当前已是该图标")
            return
        }
        val pm = context.packageManager
        try {
            pm.setComponentEnabledSetting(
                ComponentName(context, oldCls),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
            pm.setComponentEnabledSetting(
                ComponentName(context, selected.cls),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
        } catch (e: Exception) {
            ToastUtils.showLong("切换图标未成功：${e.message ?: ""}")
            return
        }
        PreferenceStore.saveMaskIconCls(selected.cls)
        ToastUtils.showLong("已切换为「${selected.label}」，桌面图标稍后更新")
        pop()
    }
}
