/*
 * Shows the list of hidden files, imports new files through a file picker, and offers restore,
 * details, rename and destroy actions for each item. The presenter loads the data and reports back
 * through the FileOperationView callbacks. Each successful restore, rename, destroy or import
 * calls refreshData, which asks the presenter to reload, and onDataLoaded then fills the adapter.
 * Picked files come back in onActivityResult under request code 10401 and are moved on an RxJava
 * io thread. When checkSubscription fails, only the first two files are shown and a repeating
 * reminder toast may start.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.kennyc.view.MultiStateView
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.MultiFileInfo
import com.cydaza.ironbox.widgets.DividerDecoration
import com.cydaza.ironbox.widgets.GenericRecyclerViewItemDecoration
import com.cydaza.ironbox.widgets.InputBottomPopUp
import com.cydaza.ironbox.widgets.MultiFileInfoPopup
import com.cydaza.ironbox.widgets.RecheckCenterPopup
import java.io.File
import java.util.concurrent.TimeUnit
import per.goweii.actionbarex.ActionBarEx
import qg.odm.animatedfloatingbutton.AnimatedFloatingButton
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import unnamed.lifeOnMain
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import androidx.recyclerview.widget.DiffUtil
import me.rosuh.filepicker.config.FilePickerManager
import android.webkit.MimeTypeMap
import com.blankj.utilcode.util.FileUtils
import me.rosuh.filepicker.filetype.AudioFileType

class MultiFileFragment : BasePresenterFragment<FileOperationPresenter>(), FileOperationView {

    //当前的多文件的副标题
    lateinit var subTitle: TextView

    /**
     * Shared by the RecyclerView, the click listeners and onDataLoaded. Its item count decides
     * whether a load shows the LOADING or ERROR state, and whether new data replaces the list or
     * is diffed against it.
     */
    val adapter: FileListAdapter = FileListAdapter(arrayListOf())

    /**
     * Runs MediaFolders.moveFilesToOther on the subscribing thread and emits the count it returns
     * once. It never calls onComplete, so a subscriber sees either one onNext or an error.
     */
    class FileHideEmitter(private val files: List<String>) : ObservableOnSubscribe<Int> {
        override fun subscribe(it: ObservableEmitter<Int>) {
            val successNumber = MediaFolders.moveFilesToOther(files)
            it.onNext(successNumber)
        }
    }

    /**
     * Error handler for the hide stream. It shows the throwable's message, or a fixed fallback
     * text when the message is null.
     */
    object HideErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            ToastUtils.showLong(
                t.message
                    ?: "抱歉，文件隐藏失败，请重试"
            )
        }
    }

    /**
     * Each success callback shows a toast and then reloads, so the shown items match what the
     * presenter now reports.
     */
    override fun onRestored(position: Int) {
        ToastUtils.showShort("成功还原文件,位置在${PathUtils.getExternalStoragePath()}/")
        refreshData()
    }

    override fun onRenamed(newName: String) {
        ToastUtils.showShort("重命名成功")
        refreshData()
    }


    /**
     * Shows LOADING only while the adapter is empty, so returning to a filled list keeps its
     * content visible during the reload.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (adapter.itemCount == 0) {
            view!!.findViewById<MultiStateView>(R.id.msv_multi_file_list)
                .viewState = MultiStateView.ViewState.LOADING
        }
        refreshData()
    }


    override fun initViews() {


        setupRecyclerView()

        // Both title views come from the same ActionBarEx. The casts throw if either lookup yields
        // null.
        val titleView =
            view?.findViewById<ActionBarEx>(R.id.tb_multi_file_list)?.getView(R.id.tv_main_title) as TextView
        titleView.text = "私密文件柜"
        subTitle = view?.findViewById<ActionBarEx>(R.id.tb_multi_file_list)?.getView(R.id.tv_sub_title) as TextView
        subTitle.text = "...个文件处于隐藏保护状态"

        (view?.findViewById<ActionBarEx>(R.id.tb_multi_file_list)?.getView(R.id.iv_actionbar_back) as ImageView).visibility = View.GONE

        //设置悬浮按钮事件
        view!!.findViewById<AnimatedFloatingButton>(R.id.fab_select_multi_file)
            .setAnimationType(AnimatedFloatingButton.AnimationType.SCALE)
        // The picker result returns to onActivityResult with request code 10401, so that number
        // must match the check there.
        view!!.findViewById<AnimatedFloatingButton>(R.id.fab_select_multi_file).setOnClickListener {
            val filePicker = FilePickerManager.from(this)

            val fileTypeList = arrayListOf(
                ImageFileFilter(),
                VideoFileFilter(),
                AudioFileType(),
                DocumentFileFilter(),
                ApkFileFilter(),
                ZipFileFilter(),
                PdfFileFilter(),
                TxtFileFilter(),
                WordFileFilter(),
                ExcelFileFilter()
            )

            filePicker.registerFileType(fileTypeList, false)
            filePicker.filter(ListFilters.getFilter())
            filePicker.setTitle(R.string.select_all)
            // Activated accounts get no selection cap. Other accounts are capped at 9 files per
            // pick and see a toast each time the picker opens.
            if (AccountManager.isActivated()) {
                filePicker.maxSelectable(Int.MAX_VALUE)
            } else {
                filePicker.maxSelectable(9)
                ToastUtils.showLong("普通用户单次可导入9个文件，升级订阅用户可以无限制导入")
            }
            filePicker.forResult(10401)
        }
    }

    /**
     * Switches to ERROR only when nothing is shown, so a failed reload keeps the current list on
     * screen.
     */
    override fun onLoadError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
        if (adapter.itemCount == 0) view?.findViewById<MultiStateView>(R.id.msv_multi_file_list)?.viewState = MultiStateView.ViewState.ERROR
    }

    override fun onOperationError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    override fun createPresenter(): FileOperationPresenter {
        return FileOperationPresenter()
    }

    override fun onShowError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    /**
     * Only starts the load. The result arrives later through onDataLoaded or onLoadError.
     */
    private fun refreshData() {
        presenter.loadHiddenFiles()
    }

    private fun setupRecyclerView() {

        view!!.findViewById<RecyclerView>(R.id.rv_multi_file_list).apply {
            layoutManager = LinearLayoutManager(requireContext())

            adapter = this@MultiFileFragment.adapter

            // The decoration count guard keeps a repeated setup on the same RecyclerView from
            // stacking the spacing decorations twice.
            if (itemDecorationCount == 0) {
                //添加间隔
                val horizontalSpacing = ConvertUtils.dp2px(20f)
                val verticalSpacing = ConvertUtils.dp2px(20f)
                val dividerDecoration =
                    DividerDecoration(requireContext(), horizontalSpacing.toFloat(), verticalSpacing.toFloat())
                addItemDecoration(dividerDecoration)
                val spacing = ConvertUtils.dp2px(25f)
                addItemDecoration(GenericRecyclerViewItemDecoration(0, 0, 0, 0, 0, spacing))
            }

        }

        adapter.setOnItemClickListener { _, _, position ->
            try {
                val multiFileInfo: MultiFileInfo = adapter.getItem(position)
                val intent = Intent()
                // Sets NEW_TASK and a read grant on the ACTION_VIEW intent that opens the file
                // with its MIME type.
                // If no app can handle that type, ActivityNotFoundException shows a toast instead.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.action = Intent.ACTION_VIEW
                // The MIME type comes from the file extension. For example, a path ending in .pdf
                // maps to application/pdf, while an unknown extension yields null and leaves the
                // type unset.
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(multiFileInfo.filePath))
                intent.setDataAndType(UriUtils.file2Uri(File(multiFileInfo.filePath)), mimeType)
                startActivity(intent)
                Intent.createChooser(intent, "请选择对应的软件打开该附件！")
            } catch (e: ActivityNotFoundException) {
                ToastUtils.showShort("抱歉，找不到适合打开此文件的软件")
            }
        }
        // A downward scroll (dy > 0) shows the floating button. Any other scroll hides it,
        // including an upward one and a dy of 0 reported after a layout change.
        view!!.findViewById<RecyclerView>(R.id.rv_multi_file_list).setOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy > 0) {
                    view!!.findViewById<AnimatedFloatingButton>(R.id.fab_select_multi_file).show()
                } else {
                    view!!.findViewById<AnimatedFloatingButton>(R.id.fab_select_multi_file).hide()
                }
            }
        })

        // Returning true consumes the long press so that it does not also fire the item click.
        adapter.setOnItemLongClickListener { _, view, position ->
            showItemMenu(adapter.getItem(position), view)
            true
        }
    }

    //文件隐藏逻辑
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful pick with the picker's request code is handled, so a cancelled pick
        // does nothing.
        if (requestCode == 10401 && resultCode == Activity.RESULT_OK) {
            val selectFiles = FilePickerManager.obtainData()
            // Batches over 9 files get a wait notice, because the move finishes later in the
            // background.
            if (selectFiles.size > 9) {
                ToastUtils.showShort("正在对文件隐藏中，请稍候")
            }

            // The move runs on Schedulers.io. The failure count is the picked size minus the
            // success count: 12 picked and 10 moved shows 10 and 2.
            Observable.create(FileHideEmitter(selectFiles)).subscribeOn(Schedulers.io())
                .lifeOnMain(this).subscribe({
                    ToastUtils.showShort(
                        "文件隐藏成功数量 ${it.toString()} , 失败数量 ${(selectFiles.size - it)}"
                    )
                    refreshData()
                }, HideErrorConsumer)
        }
    }

    /**
     * Both confirm paths delete the same files. They differ only in the saved preference: false
     * when the checkbox is ticked, which stops future prompts, and true otherwise.
     */
    private fun showRecheckDialog(multiFileInfos: List<MultiFileInfo>) {
        val recheckDialog = RecheckCenterPopup(requireContext())

        recheckDialog.setTextColor(confirmColor = R.color.color_white)

        recheckDialog.setText(
            "提示",
            "本次操作将启用军用级加密算法对文件内容进行加密覆盖后再删除，销毁后的文件将无法被复原以确保安全",
            "不再弹出此类型对话框",
            confirmString = "销毁"
        )
        recheckDialog.setHandleListener(object : RecheckCenterPopup.OnHandleRecheckPopupListener {
            override fun onCheckConfirm() {
                presenter?.deleteFiles(multiFileInfos)
                PreferenceStore.saveShowPopupDeleteMultiFile(false)
            }

            override fun onUncheckConfirm() {
                presenter?.deleteFiles(multiFileInfos)
                PreferenceStore.saveShowPopupDeleteMultiFile(true)
            }
        })

        XPopup.Builder(requireContext()).apply {
            dismissOnTouchOutside(false)
            asCustom(recheckDialog)
        }
        recheckDialog.show()
    }

    private fun showItemMenu(data: MultiFileInfo, view: View) {

        XPopup.Builder(requireContext()).apply {
            hasShadowBg(false)
            borderRadius(20f)
            atView(view)
            asAttachList(
                arrayOf("还原", "详细信息", "重命名", "安全销毁"),
                intArrayOf(
                    R.drawable.ic_restore,
                    R.drawable.ic_file_info,
                    R.drawable.ic_file_rename,
                    R.drawable.minus
                ),
                object : OnSelectListener {
                    override fun onSelect(position: Int, text: String?) {
                        // Positions follow the order of the label array: 0 restore, 1 details, 2
                        // rename, 3 destroy.
                        when (position) {
                            0 -> {
                                //还原文件
                                presenter?.restoreFiles(listOf(data))
                            }
                            1 -> {

                                //展示文件详细信息
                                showFileInfo(data)
                            }
                            2 -> {
                                showRenameDialog(data)
                            }
                            3 -> {
                                //根据用户的设置是不是显示安全提示，如果没关显示,没关是true
                                if (PreferenceStore.isShowPopupDeleteMultiFile) {
                                    showRecheckDialog(listOf(data))
                                } else {
                                    presenter?.deleteFiles(listOf(data))
                                }
                            }
                        }
                    }
                },
                com.ferfalk.simplesearchview.R.layout.color_light_blue_item_simple_search_view,
                R.layout.color_light_blue_simple_search_view
            ).show()
        }
    }

    private fun showFileInfo(data: MultiFileInfo) {
        val multiFileInfoPopup = MultiFileInfoPopup(requireContext(), data)
        XPopup.Builder(requireContext()).asCustom(multiFileInfoPopup)
        multiFileInfoPopup.show()
    }

    private fun showRenameDialog(data: MultiFileInfo) {
        val builder = XPopup.Builder(requireContext())
        val renamePopup = InputBottomPopUp(requireContext(),
            data.fileName,
            "重命名",
            "请输入它的新命名",
            object : ResultCallback<String, String> {
                // The entered name goes straight to the presenter, whose onRenamed callback then
                // reloads the list.
                override fun onSuccess(newName: String) {
                    presenter.renameFile(data, newName)
                }

                override fun onFailed(error: String) {
                }
            })
        builder.asCustom(renamePopup)
        renamePopup.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_multi_file
    }

    private fun startTimer() {
        // multiSelectMode serves as a started flag, so only one interval stream is created. The
        // first tick comes after 500 ms and then one every 10 seconds. Each tick shows the
        // reminder only while isNormalUser returns true.
        if (!presenter.multiSelectMode) {
            presenter.multiSelectMode = true
            Observable.interval(500, 10000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).lifeOnMain(this)
                .subscribe {
                    if (isNormalUser()) {
                        ToastUtils.showLong("普通用户限制显示两个隐藏保护文件，升级订阅用户可无限制使用私密文件柜功能~")
                    }
                }
        }
    }

    /**
     * 根据已经隐藏的文件，展示新数据
     */
    override fun onDataLoaded(multiFileInfos: List<MultiFileInfo>) {
        // A non-empty list switches to CONTENT and writes the count into the subtitle before
        // checkSubscription decides how many items to show. An empty list switches to EMPTY
        // without touching the adapter, so any earlier items stay in it.
        if (multiFileInfos.isNotEmpty()) {
            view!!.findViewById<MultiStateView>(R.id.msv_multi_file_list).viewState = MultiStateView.ViewState.CONTENT
            subTitle.text = "${multiFileInfos.size.toString()}个文件处于隐藏保护状态"

            checkSubscription(object : Callback {
                override fun onSuccess() {
                    // An empty adapter takes the list directly. Otherwise DiffUtil compares the
                    // old and new data so that only changed rows update.
                    if (adapter.itemCount == 0) {
                        adapter.setNewData(multiFileInfos.toMutableList())
                    } else {
                        val calculate = DiffUtil.calculateDiff(FileListAdapter.FileDiffCallback(adapter.data, multiFileInfos))
                        adapter.setDiffNewData(calculate, multiFileInfos.toMutableList())
                    }

                    val footerView =
                        layoutInflater.inflate(
                            R.layout.multi_file_footer,
                            view?.findViewById(R.id.rv_multi_file_list),
                            false
                        )
                    // The footer is set at index 0 after the data is set, on both the full and
                    // the limited path; a reload replaces it instead of adding another.
                    adapter.setFooterView(footerView, 0)
                }

                override fun onFailed() {
                    // 限制显示的文件数量
                    val limitedFiles = mutableListOf<MultiFileInfo>()
                    // Index 0 always exists because this path runs only for a non-empty list. With
                    // 5 files, the first two are shown and the timer starts; with 2 files, both
                    // are shown and no timer starts.
                    limitedFiles.add(multiFileInfos[0])
                    if (multiFileInfos.size > 1) {
                        limitedFiles.add(multiFileInfos[1])
                    }
                    if (multiFileInfos.size > 2) {
                        startTimer()
                    }
                    // The limited list always replaces the adapter data without diffing.
                    adapter.setNewData(limitedFiles)

                    val footerView =
                        layoutInflater.inflate(
                            R.layout.multi_file_footer,
                            view?.findViewById(R.id.rv_multi_file_list),
                            false
                        )
                    adapter.setFooterView(footerView, 0)
                }

            })

        } else {
            subTitle.text = "暂无文件处于隐藏保护状态"
            view!!.findViewById<MultiStateView>(R.id.msv_multi_file_list).viewState = MultiStateView.ViewState.EMPTY
        }
    }

    override fun onShredded(position: Int) {
        ToastUtils.showShort("成功从设备上销毁了文件")
        refreshData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
