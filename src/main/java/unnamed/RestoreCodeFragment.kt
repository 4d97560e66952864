/*
 * Lists password-book backups stored as WebDAV resources and restores one the user confirms.
 * Loading starts in onStart through the presenter, and results arrive through the
 * BackupRestoreView callbacks: a list, a load error, a restore error or a success. Tapping a row
 * opens a confirmation dialog whose confirm button passes that DavResource to
 * restorePasswordBackup. A successful restore shows a toast and pops the fragment, while errors
 * only toast and leave it open.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.kennyc.view.MultiStateView
import com.cydaza.ironbox.R
import com.cydaza.ironbox.widgets.DividerDecoration
import com.cydaza.ironbox.widgets.GenericRecyclerViewItemDecoration
import per.goweii.actionbarex.ActionBarEx
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.thegrizzlylabs.sardineandroid.DavResource

/**
 * 密码本备份选择Fragment
 */
class RestoreCodeFragment : BasePresenterFragment<PasswordBackupPresenter>(), BackupRestoreView {

    /**
     * One adapter per fragment instance, shared by the click handler in initViews and by
     * showBackupList, so recreated views reattach the same list.
     */
    private val adapter = BackupFileAdapter(mutableListOf())

    override fun getLayoutId(): Int {
        return R.layout.fragment_restore_code
    }

    override fun initViews() {
        //标题栏
        requireView().findViewById<ActionBarEx>(R.id.tb_restore_code).apply {
            getView<TextView>(R.id.tv_title_left).text = "密码本备份恢复"
            getView<ImageView>(R.id.abl_left).setOnClickListener {
                pop()
            }
        }

        //RecyclerView
        requireView().findViewById<RecyclerView>(R.id.rv_restore_code).apply {
            //layoutManager
            layoutManager = LinearLayoutManager(requireContext())

            //adapter
            adapter = this@RestoreCodeFragment.adapter
            // Guard keeps a second initViews on the same RecyclerView from stacking the spacing
            // and divider decorations twice.
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    GenericRecyclerViewItemDecoration(
                        ConvertUtils.dp2px(0f),
                        ConvertUtils.dp2px(0f),
                        0,
                        ConvertUtils.dp2px(5f),
                        0,
                        ConvertUtils.dp2px(30f)
                    )
                )
                addItemDecoration(
                    DividerDecoration(requireContext())
                )
            }
        }

        //点击事件
        this.adapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            val record = this.adapter.getItem(position)
            showRestoreConfirm(record)
        }
    }

    /**
     * Builds the formatted backup time and asks for confirmation before any restore is requested;
     * nothing happens until the confirm button is pressed.
     */
    fun showRestoreConfirm(backup: DavResource) {

        // A backup without a modified time shows a fixed unknown-time label instead of a formatted
        // date.
        val date:String = if (backup.modified != null) {
            TimeUtils.date2String(backup.modified,"yyyy年MM月dd日HH时mm分ss秒")
        } else "未知时间"

        XPopup.Builder(requireContext())
            .asConfirm(
                "提示",
                "您即将恢复在${date}创建的密码本备份，将会更新并覆盖当前的密码本记录，是否继续",
                "取消",
                "确认",
                object : OnConfirmListener {
                    override fun onConfirm() {
                        presenter.restorePasswordBackup(backup)
                    }
                }, null, false, 0
            ).show()
    }

    override fun createPresenter(): PasswordBackupPresenter {
        return PasswordBackupPresenter()
    }

    /**
     * Returning true consumes the back press, so pop() is all that happens.
     */
    override fun onBackPressedSupport(): Boolean {
        pop()
        return true
    }

    /**
     * Loading in onStart refreshes the list each time the fragment is started again, for example
     * after returning to it.
     */
    override fun onStart() {
        super.onStart()
        presenter.loadPasswordBackups()
    }

    /**
     * An empty list only switches the state view to EMPTY and leaves any earlier adapter rows in
     * place; a non-empty list replaces the rows and adds a blank footer.
     */
    override fun showBackupList(dataList: List<DavResource>) {
        if (dataList.isEmpty()) {
            requireView().findViewById<MultiStateView>(R.id.msv_restore_code).viewState =
                MultiStateView.ViewState.EMPTY
        } else {
            requireView().findViewById<MultiStateView>(R.id.msv_restore_code).viewState =
                MultiStateView.ViewState.CONTENT
            // setList replaces the whole list rather than appending, so reloads from onStart don't
            // duplicate rows.
            adapter.setList(dataList)
            //footer
            val footerView: View = layoutInflater.inflate(
                R.layout.blank_view,
                view?.findViewById<RecyclerView>(R.id.rv_restore_code), false
            )
            // Index 0 puts this footer first among the adapter's footers; a reload replaces it.
            adapter.setFooterView(footerView, 0)
        }
    }


    override fun showLoadError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    override fun showRestoreError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    override fun onRestoreSuccess() {
        //提示，并且返回
        ToastUtils.showLong("备份恢复成功")
        pop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
