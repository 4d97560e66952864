/*
 * Lists stored CodeInfo records in a RecyclerView, reloading them from CodeBookPresenter each time
 * the fragment becomes visible and after a restore. Backup, restore, edit and delete actions are
 * routed back through that presenter. Each loaded list goes through checkSubscription: on success
 * the whole list is shown, diffed against the current rows after the first fill; on failure only
 * the first two rows appear and a repeating notice may start. The adapter is built in
 * onLazyInitView, so it must exist before any load result reaches onCodeListLoaded. Backup and
 * restore both need an activated account and saved WebDav credentials before they proceed.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.kennyc.view.MultiStateView
import com.lxj.xpopup.core.BasePopupView
import com.cydaza.ironbox.R
import me.yokeyword.fragmentation.ISupportFragment
import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import com.cydaza.ironbox.mvp.model.bean.CodeInfo
import com.cydaza.ironbox.mvp.view.activity.SubscriptionActivity
import com.cydaza.ironbox.widgets.GenericRecyclerViewItemDecoration
import com.cydaza.ironbox.widgets.ReadCodeBottomPopup
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import per.goweii.actionbarex.ActionBarEx
import qg.odm.animatedfloatingbutton.AnimatedFloatingButton
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import unnamed.lifeOnMain
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

class CodeBookFragment : BasePresenterFragment<CodeBookPresenter>(), CodeBookView {

    /**
     * Assigned in initRecyclerView. Every load callback, the backup confirm dialog and the notice
     * timer's filter read it, so touching it before onLazyInitView throws.
     */
    private lateinit var rvAdapter: CodeInfoAdapter

    /**
     * Built on the first tap of the toolbar's more button and reused on later taps.
     */
    private var popupView: BasePopupView? = null

    override fun showRestoreError(errorMsg: String) {
        ToastUtils.showShort(errorMsg)
    }

    override fun onRestoreSuccess(count: Int) {
        ToastUtils.showShort("已成功恢复 $count 条记录")
        // A restore changes the stored records, so the list is reloaded to show them.
        presenter.loadCodeInfoList()
    }

    override fun onRecordsDeleted(rowCount: Int) {
        ToastUtils.showShort("已成功删除 $rowCount 条记录")
    }

    override fun getLayoutId(): Int = R.layout.fragment_code_book

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Runs on every return to this fragment, for example after AddCodeFragment pops, so new or
        // edited records appear without a manual refresh.
        presenter.loadCodeInfoList()
    }

    override fun onLoadError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    override fun onCodeListLoaded(dataList: List<CodeInfo>) {
        // An empty list switches the state view to EMPTY and empties the adapter, so the backup
        // check sees no deleted entries. checkSubscription is not called.
        if (dataList.isNotEmpty()) {
            requireView().findViewById<MultiStateView>(R.id.msv_code_book).viewState = MultiStateView.ViewState.CONTENT
            checkSubscription(object : Callback {
                override fun onSuccess() {
                    // The first fill uses setList. Later loads diff the adapter's current data
                    // against the new list, so only changed rows are rebound.
                    if (rvAdapter.itemCount == 0) {
                        rvAdapter.setList(dataList)
                    } else {
                        rvAdapter.setDiffNewData(
                            DiffUtil.calculateDiff(CodeInfoAdapter.DiffCallback(rvAdapter.data, dataList.toMutableList())),
                            dataList.toMutableList()
                        )
                    }
                    // 加载完成
                    layoutInflater.inflate(
                        R.layout.view_adapter2_load_more_end_recycler_item, requireView().findViewById(R.id.rv_code_book),
                        false
                    ).apply {
                        // Index 0 replaces any existing footer rather than adding another, so
                        // repeated loads keep a single end-of-list footer.
                        rvAdapter.setFooterView(this, 0)
                    }
                }

                override fun onFailed() {
                    // Shows at most the first two records; dataList[0] is safe because this branch
                    // only runs for a non-empty list. With 5 records, rows 0 and 1 are shown, and
                    // since 5 > 2 the notice timer starts. With 1 or 2 records, no timer starts.
                    val displayList = ArrayList<CodeInfo>()
                    displayList.add(dataList[0])
                    if (dataList.size > 1) displayList.add(dataList[1])
                    if (dataList.size > 2) startLimitedNoticeTimer()
                    // 校验未通过时限制显示两条，并提示用户
                    rvAdapter.setList(displayList)
                    layoutInflater.inflate(
                        R.layout.view_adapter2_load_more_end_recycler_item, requireView().findViewById(R.id.rv_code_book),
                        false
                    ).apply {
                        rvAdapter.setFooterView(this, 0)
                    }
                }

            })
        } else {
            requireView().findViewById<MultiStateView>(R.id.msv_code_book).viewState = MultiStateView.ViewState.EMPTY
            rvAdapter.setList(null)
        }
    }

    override fun initViews() {
        // 修改标题主题
        requireView().findViewById<ActionBarEx>(R.id.tb_code_book).getView<TextView>(R.id.tv_title_left)
            .also {
                it.setTextColor(ContextCompat.getColor(requireContext(), R.color.content_text))
            }
            .run {
                text = "密码本"
            }
        // 修改左按钮事件
        requireView().findViewById<ActionBarEx>(R.id.tb_code_book).getView<ImageView>(R.id.actionbarex_left_iv)
            .run {
                // The host activity must implement IExitActivityCallback, or this cast fails when
                // the left button is tapped.
                setImageResource(R.drawable.icon_tab_home)
                setOnClickListener {
                    (_mActivity as IExitActivityCallback).exitActivity()
                }
            }
        // 修改右按钮事件显示更多选项
        requireView().findViewById<ActionBarEx>(R.id.tb_code_book).getView<ImageView>(R.id.actionbarex_right_iv)
            .also {
                it.setImageResource(R.drawable.icon_right_corner_more)
                // The cast assumes the icon sits in a RelativeLayout. The icon is resized to 20dp
                // square with a 25dp end margin, then its touch area is widened by 35 so the small
                // icon stays easy to hit.
                val lp = it.layoutParams as RelativeLayout.LayoutParams
                lp.width = ConvertUtils.dp2px(20f)
                lp.height = ConvertUtils.dp2px(20f)
                lp.marginEnd = ConvertUtils.dp2px(25f)
                it.layoutParams = lp
                ClickUtils.expandClickArea(it, 35)
            }
            .run {
                // Taps within 1500 ms of the previous one are ignored, so a quick double tap opens
                // the menu only once.
                ClickUtils.applySingleDebouncing(this, 1500) { view ->
                    showPopupMenu(view)
                }
            }

        // 悬浮按钮跳转到添加密码页面
        requireView().findViewById<AnimatedFloatingButton>(R.id.afb_add_code).setAnimationType(AnimatedFloatingButton.AnimationType.SCALE)
        requireView().findViewById<AnimatedFloatingButton>(R.id.afb_add_code).setOnClickListener {
            // SINGLETOP keeps a second AddCodeFragment from stacking if one is already on top.
            start(AddCodeFragment(), ISupportFragment.SINGLETOP)
        }
    }

    override fun onSaveError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    override fun onBackupSuccess() {
        ToastUtils.showShort("备份至WebDav成功")
    }

    override fun onBackupError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    fun tryBackup() {
        // The checks run in a fixed order: subscription, then WebDav credentials, then data. Each
        // failing check shows a toast and returns, and the first two also navigate away.
        if (!AccountManager.isActivated()) {
            ToastUtils.showLong("您还不是订阅用户，无法使用此功能")
            (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(SubscriptionActivity::class.java)
            return
        }
        // If either credential is empty, WebDav counts as unconfigured and the settings fragment
        // opens.
        if(PreferenceStore.webdavPassword=="" || PreferenceStore.webdavUsername==""){
            ToastUtils.showLong("未成功保存配置WebDav，请前往设置")
            start(WebDavSettingFragment(), ISupportFragment.SINGLETOP)
            return
        }
        // Checks the adapter's rows, not storage, so the backup covers only what is currently
        // displayed.
        if (rvAdapter.data.isEmpty()) {
            ToastUtils.showLong("当前暂无可备份的数据")
        } else {
            showBackupConfirmDialog()
        }
    }

    override fun createPresenter(): CodeBookPresenter {
        return CodeBookPresenter()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_code_book).layoutManager = layoutManager
        val dataList = ArrayList<CodeInfo>()
        rvAdapter = CodeInfoAdapter(dataList)
        requireView().findViewById<RecyclerView>(R.id.rv_code_book).adapter = rvAdapter
        // 设置RecyclerView间距
        if (requireView().findViewById<RecyclerView>(R.id.rv_code_book).itemDecorationCount == 0) {
            requireView().findViewById<RecyclerView>(R.id.rv_code_book).addItemDecoration(
                GenericRecyclerViewItemDecoration(
                    0,
                    ConvertUtils.dp2px(0f),
                    0,
                    ConvertUtils.dp2px(5f),
                    0,
                    ConvertUtils.dp2px(0f)
                )
            )
        }

        // 给每个条目设置点击事件
        rvAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // position indexes the adapter's data list, which excludes the footer.
                showCodeDetail(rvAdapter.getItem(position))
            }
        })

        requireView().findViewById<RecyclerView>(R.id.rv_code_book).setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                LogUtils.d(dx, dy)
                // Scrolling the content up (dy > 0) shows the add button. Any other move,
                // including dy of 0, hides it.
                if (dy > 0) {
                    requireView().findViewById<AnimatedFloatingButton>(R.id.afb_add_code).show()
                } else {
                    requireView().findViewById<AnimatedFloatingButton>(R.id.afb_add_code).hide()
                }
            }
        })
    }

    fun tryOpenRestorePage() {
        // Uses the same two gates as tryBackup but has no empty-data check, so restore can be
        // opened while the list is empty.
        if (!AccountManager.isActivated()) {
            ToastUtils.showLong("您还不是订阅用户，无法使用此功能")
            (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(SubscriptionActivity::class.java)
            return
        }
        if(PreferenceStore.webdavPassword=="" || PreferenceStore.webdavUsername==""){
            ToastUtils.showLong("未成功保存配置WebDav，请前往设置")
            start(WebDavSettingFragment(), ISupportFragment.SINGLETOP)
            return
        }
        start(RestoreCodeFragment(), ISupportFragment.SINGLETOP)
    }


    /**
     * 显示备份确认对话框
     */
    private fun showBackupConfirmDialog() {
        XPopup.Builder(requireContext()).asConfirm(
            "提示", "您即将对当前密码本备份至WebDav，是否继续",
            "取消", "确认",
            object : OnConfirmListener {
                override fun onConfirm() {
                    ToastUtils.showShort("正在备份中...")
                    // Passes the adapter's data list itself, so the backup holds exactly the rows
                    // on screen when the user confirms.
                    rvAdapter.data.apply {
                        presenter.backupToWebDav(this)
                    }
                }
            }, null, false, 0
        ).apply { show() }
    }

    private fun showPopupMenu(view: View) {
        if (null != popupView) {
            // Does nothing if the menu is already showing.
            if (!popupView!!.isShow) {
                popupView!!.show()
            }
        } else {
            // presenter.menuTitles and menuIcons supply the entries. The select listener maps
            // index 0 to backup and 1 to restore, so the order of those lists must match.
            popupView = XPopup.Builder(context)
                .hasShadowBg(false)
                .offsetY(-20)
                .atView(view)
                .asAttachList(
                    presenter?.menuTitles, presenter?.menuIcons,
                    object : OnSelectListener {
                        override fun onSelect(position: Int, title: String) {
                            when (position) {
                                0 -> tryBackup()
                                1 -> tryOpenRestorePage()
                            }
                        }
                    },
                    R.layout.popup_attach_list,
                    R.layout.item_popup_attach_list
                )
            // After the assignment, this recursive call takes the non-null branch and shows the
            // freshly built menu.
            showPopupMenu(view)
        }
    }

    // 显示代码详情的方法
    private fun showCodeDetail(codeInfo: CodeInfo) {
        val pop = ReadCodeBottomPopup(requireContext(), codeInfo)
        pop.setHandleListener(object : ReadCodeBottomPopup.OnHandleCodeInfoListener {
            override fun onDelete() {
                // Deletes a single record. onRecordsDeleted only shows the count and does not
                // reload the list.
                presenter?.deleteCodeInfos(mutableListOf(codeInfo))
            }

            override fun onEdit() {
                val bundle = Bundle()
                // The record travels as a Parcelable under the key instance_code_info, which
                // AddCodeFragment must read with the same key. This start uses the default launch
                // mode, not SINGLETOP.
                bundle.putParcelable("instance_code_info", codeInfo)
                start(AddCodeFragment().apply { arguments = bundle })
            }
        })
        // The builder applies its settings to pop. Its return value is unused, and pop is shown
        // directly.
        XPopup.Builder(requireContext()).asCustom(pop)
        pop.show()
    }

    private fun startLimitedNoticeTimer() {
        // The started flag lives in the presenter, so only one timer runs even though onFailed can
        // fire on every reload.
        if(presenter.isNoticeTimerStarted()){
            return
        }
        presenter.setNoticeTimerStarted(true)
        // The first tick comes after 500 ms, then one every 10 s. A tick passes only while
        // itemCount exceeds 2 and the account is not activated. itemCount counts the footer too,
        // so two records plus the footer give 3 and pass.
        Observable.interval(500, 10000, TimeUnit.MILLISECONDS)
            .filter { rvAdapter.itemCount > 2 && !AccountManager.isActivated() }
            .subscribeOn(Schedulers.io())
            .lifeOnMain(this)
            .subscribe {
                // Ticks that arrive while another fragment is on top are dropped without a toast.
                if(!isSupportVisible()){
                    return@subscribe
                }
                ToastUtils.showLong("普通用户限制显示两个加密密码，升级订阅用户可无限制使用密码本功能~")
            }
    }

}
