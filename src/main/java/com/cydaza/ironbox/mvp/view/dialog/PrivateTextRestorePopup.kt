/*
 * A full-screen popup that lists backup resources for private text and restores the one the user
 * confirms. onCreate sets up the title, the back button and the list, then attaches itself as the
 * BackupView of a BackupPresenter and asks it to load the backups. Results come back through
 * showBackupList or showLoadError. Tapping an item opens a confirmation dialog, and only
 * confirming calls restoreBackup, whose outcome arrives through showRestoreSuccess or
 * showRestoreError. The presenter is detached in onDestroy, pairing with the attach in onCreate.
 */
package com.cydaza.ironbox.mvp.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.kennyc.view.MultiStateView
import com.lxj.xpopup.impl.FullScreenPopupView
import com.cydaza.ironbox.R
import com.cydaza.ironbox.widgets.DividerDecoration
import com.cydaza.ironbox.widgets.GenericRecyclerViewItemDecoration
import per.goweii.statusbarcompat.StatusBarCompat
import unnamed.BackupPresenter
import unnamed.BackupView
import unnamed.BackupFileAdapter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.thegrizzlylabs.sardineandroid.DavResource

class PrivateTextRestorePopup(context: Context) : FullScreenPopupView(context), BackupView {
    
    /**
     * Runs after the primary constructor and also sets the status bar icon mode on the window
     * passed in.
     */
    constructor(context: Context, window: Window) : this(context) {
        StatusBarCompat.setIconMode(window, true)
    }
    
    private val presenter: BackupPresenter by lazy { BackupPresenter() }
    /**
     * Starts empty and is filled only by showBackupList.
     */
    private val adapter = BackupFileAdapter(arrayListOf())
    private lateinit var rvRestoreText: RecyclerView
    
    override fun onCreate() {
        super.onCreate()
        
        // 设置标题
        findViewById<TextView>(R.id.tv_title_left).apply {
            text = "恢复私密文本"
        }
        
        // 设置返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            smartDismiss()
        }
        
        // 设置RecyclerView
        rvRestoreText = findViewById(R.id.rv_restore_private_text)
        rvRestoreText.layoutManager = LinearLayoutManager(context)
        rvRestoreText.adapter = adapter
        
        // 添加分隔线
        if (rvRestoreText.itemDecorationCount == 0) {
            var left = ConvertUtils.dp2px(0f)
            var top = ConvertUtils.dp2px(0f)
            var bottom = ConvertUtils.dp2px(5f)
            var lastExtra = ConvertUtils.dp2px(30f)
            rvRestoreText.addItemDecoration(GenericRecyclerViewItemDecoration(left, top, 0, bottom, 0, lastExtra))
            
            val itemDecoration = DividerDecoration(context)
            rvRestoreText.addItemDecoration(itemDecoration)
        }
        
        // 设置适配器点击事件
        adapter.setOnItemClickListener { _, _, position ->
            val record: DavResource = adapter.getItem(position)
            // The adapter position is used directly as the item index, and the restore itself
            // waits for the confirm dialog.
            showRestoreConfirm(record)
        }
        
        // P层交互
        presenter.attachView(this)
        presenter.loadBackupList()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }
    
    override fun getImplLayoutId(): Int {
        // This layout must supply tv_title_left, iv_back, rv_restore_private_text and
        // msv_restore_private_text, because this class looks each one up by id.
        return R.layout.media_file_import_activity
    }
    
    private fun showRestoreConfirm(record: DavResource) {
        // When modified is null, a fixed placeholder replaces the formatted date; otherwise the
        // pattern writes year, month, day, hour, minute and second, each followed by its unit
        // character.
        val dateStr = if (record.modified != null) {
            TimeUtils.date2String(record.modified, "yyyy年MM月dd日HH时mm分ss秒")
        } else {
            "未知时间"
        }
        val message = "您即将恢复在${dateStr}创建的私密文本备份，这将会更新并覆盖当前的记录，是否继续"
        // The arguments are title, message, cancel label, confirm label, the confirm listener, no
        // cancel listener, the cancel button left visible and the default layout. Cancelling only
        // closes the dialog.
        XPopup.Builder(context)
            .asConfirm("提示", message, "取消", "确认",
                object : OnConfirmListener {
                    override fun onConfirm() {
                        presenter.restoreBackup(record)
                    }
                }, null, false, 0
            )
            .show()
    }
    
    // BackupView接口实现
    override fun showBackupList(dataList: List<DavResource>) {
        // An empty list switches the state view to EMPTY and leaves the adapter's old data as it
        // was.
        if (dataList.isEmpty()) {
            findViewById<MultiStateView>(R.id.msv_restore_private_text).viewState = MultiStateView.ViewState.EMPTY
        } else {
            findViewById<MultiStateView>(R.id.msv_restore_private_text).viewState = MultiStateView.ViewState.CONTENT
            adapter.setList(dataList)
            
            // 添加底部数量显示
            val bottomView =
                LayoutInflater.from(context).inflate(R.layout.common_recycler_bottom_count, rvRestoreText, false)
            // Each non-empty load inflates a new count footer and sets it at footer index 0.
            adapter.setFooterView(bottomView, 0)
        }
    }
    
    override fun showRestoreSuccess() {
        ToastUtils.showLong("备份恢复成功")
        // The popup closes only after a successful restore; on an error it stays open so the user
        // can pick again.
        smartDismiss()
    }
    
    override fun showRestoreError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }
    
    override fun showLoadError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }
}
