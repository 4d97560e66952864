/*
 * Every time the fragment becomes visible it asks the presenter for the notes, passing only the
 * order flag. The presenter answers through showItems, which does the sorting itself and switches
 * the MultiStateView between content, empty and error. The fields descending and typeFirst are
 * shared state: the menu sets them, and each later showItems reads them. A delete goes through a
 * confirm popup, then presenter.deleteTexts, and onItemsDeleted reloads the list. The backup and
 * restore menu entries act only when isSubscriber() is true.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem
import com.cydaza.ironbox.mvp.view.activity.TextEditActivity
import com.cydaza.ironbox.mvp.view.dialog.PrivateTextRestorePopup
import com.kennyc.view.MultiStateView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnSelectListener
import per.goweii.actionbarex.ActionBarEx

/**
 * Bottom tab 1: the private notes. Lists the notes through WebDavBackupPresenter.loadTexts; a tap
 * edits a note in TextEditActivity, a long press deletes it; the toolbar menu adds a note, changes
 * the order, backs the notes up to WebDAV or restores a backup.
 */
class PrivateTextFragment : BasePresenterFragment<WebDavBackupPresenter>(), PrivateTextView {

    /**
     * Starts empty and each showItems replaces its whole list. The click handlers read notes from
     * it by position, and a backup sends a copy of its current data.
     */
    private val adapter = PrivateTextAdapter(mutableListOf())
    /**
     * Null until initViews runs. The safe calls in showItems and showError skip the state change
     * before then.
     */
    private var msvTextList: MultiStateView? = null

    /** true: newest first. */
    private var descending = true
    /**
     * When true, showItems groups notes by the ordinal of their type after the time sort. Menu
     * entries 1 and 2 clear it, and entry 3 sets it without touching descending.
     */
    private var typeFirst = false

    override fun createPresenter(): WebDavBackupPresenter = WebDavBackupPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_text_list

    override fun initViews() {
        val view = requireView()
        val toolbar = view.findViewById<ActionBarEx>(R.id.tb_text_list)
        toolbar.getView<TextView>(R.id.tv_title_left)?.text = "私密文本"
        toolbar.getView<ImageView>(R.id.iv_more_action)?.setOnClickListener { showMenu(it) }

        msvTextList = view.findViewById(R.id.msv_text_list)
        view.findViewById<RecyclerView>(R.id.rv_text_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@PrivateTextFragment.adapter
        }
        // The note's Id goes under "ID_EDIT_PRIVATE_TEXT". The cast throws ClassCastException if
        // the host activity does not implement IHandleStartActivityCallback.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(
                TextEditActivity::class.java,
                Bundle().apply { putLong("ID_EDIT_PRIVATE_TEXT", item.Id) })
        }
        adapter.setOnItemLongClickListener { _, _, position ->
            confirmDelete(adapter.getItem(position))
            // Returning true marks the long press as handled.
            true
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Notes are written in TextEditActivity, so every show reloads the list.
        reload()
    }

    private fun reload() {
        // Type grouping is not requested here because showItems applies it locally.
        presenter?.loadTexts(descending, null)
    }

    private fun showMenu(anchor: View) {
        // With no presenter the menu does not open, because its titles and icons come from the
        // presenter.
        val p = presenter ?: return
        XPopup.Builder(requireContext())
            .hasShadowBg(false)
            .atView(anchor)
            .asAttachList(p.titles, p.icons, object : OnSelectListener {
                override fun onSelect(position: Int, text: String?) {
                    // Positions follow the order of p.titles. 0 opens an empty editor (no id in
                    // the bundle). 1 shows oldest first, 2 newest first, 3 groups by type and
                    // keeps the current time order. 4 backs up and 5 opens the restore popup; both
                    // need a subscriber.
                    when (position) {
                        0 -> (_mActivity as IHandleStartActivityCallback)
                            .startActivityWithAnim(TextEditActivity::class.java)
                        1 -> { descending = false; typeFirst = false; reload() }
                        2 -> { descending = true; typeFirst = false; reload() }
                        3 -> { typeFirst = true; reload() }
                        // toList snapshots the notes as currently displayed, in their shown order,
                        // so a later setList does not change what is sent.
                        4 -> if (isSubscriber()) presenter?.backupToWebDav(adapter.data.toList())
                        5 -> if (isSubscriber()) XPopup.Builder(requireContext())
                            .asCustom(PrivateTextRestorePopup(requireContext(), _mActivity.window))
                            .show()
                    }
                }
            })
            .show()
    }

    private fun confirmDelete(item: PrivateTextItem) {
        // The delete runs only from the confirm button. The cancel listener is null, so cancelling
        // just closes the popup.
        XPopup.Builder(requireContext())
            .asConfirm("删除文本", "确定删除「${item.title}」吗？", "取消", "确认",
                OnConfirmListener { presenter?.deleteTexts(item) }, null, false, 0)
            .show()
    }

    override fun showItems(mPaths: MutableList<PrivateTextItem>) {
        // Earlier loads stay live and deliver again in their own order after a write: keep the chosen one
        val timed = mPaths.sortedWith(if (descending) PrivateTextRepository.TimeDescComparator else PrivateTextRepository.TimeAscComparator)
        val list = (if (typeFirst) timed.sortedBy { it.type.ordinal } else timed).toMutableList()
        adapter.setList(list)
        // Also moves the view out of the ERROR state left by a failed load.
        msvTextList?.viewState =
            if (list.isEmpty()) MultiStateView.ViewState.EMPTY else MultiStateView.ViewState.CONTENT
    }

    /** The presenter calls this once the notes it was given are deleted. */
    override fun onItemsDeleted() {
        ToastUtils.showShort("已删除")
        // Reloads because the adapter still holds the deleted note.
        reload()
    }

    override fun showBackupError(errorMsg: String) {
        ToastUtils.showLong(errorMsg)
    }

    /** The presenter calls this when the WebDAV backup went through. */
    override fun onBackupSuccess() {
        ToastUtils.showShort("已备份至WebDav")
    }

    override fun onDeleteError() {
        ToastUtils.showShort("操作未成功")
    }

    override fun showError(errorMsg: String) {
        // The ERROR state hides the list but leaves the adapter's data as it was.
        msvTextList?.viewState = MultiStateView.ViewState.ERROR
        ToastUtils.showShort(errorMsg)
    }
}
