/*
 * Shows the management tab and wires each of its rows to open one tool screen through the host
 * activity's animated start. initViews attaches every click through row, and every action ends in
 * open, so every screen starts the same way. The three folder-manager rows start the same activity
 * and differ only in the media type passed in a Bundle.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.mvp.view.activity.CloudManageActivity
import com.cydaza.ironbox.mvp.view.activity.CodeBookActivity
import com.cydaza.ironbox.mvp.view.activity.FileCabinetActivity
import com.cydaza.ironbox.mvp.view.activity.FolderManageActivity
import com.cydaza.ironbox.mvp.view.activity.RecycleBinActivity
import per.goweii.actionbarex.ActionBarEx

/**
 * Bottom tab 3: the management hub. Each row opens one tool: the code book, the folder managers
 * of the three media types, the file cabinet, the recycle bin and the WebDAV settings.
 */
class ManageFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_manage

    override fun initViews() {
        val view = requireView()
        view.findViewById<ActionBarEx>(R.id.tb_encrypt_box)
            .getView<TextView>(R.id.tv_title_left)?.text = "管理"

        row(view, R.id.opv_code_book) { open(CodeBookActivity::class.java) }
        row(view, R.id.opv_image_folder_manage) { openFolderManage(MediaFolderType.IMAGE) }
        row(view, R.id.opv_audio_folder_manage) { openFolderManage(MediaFolderType.AUDIO) }
        row(view, R.id.opv_video_folder_manage) { openFolderManage(MediaFolderType.VIDEO) }
        row(view, R.id.opv_file_cabinet_manage) { open(FileCabinetActivity::class.java) }
        row(view, R.id.opv_recycle_bin_manage) { open(RecycleBinActivity::class.java) }
        row(view, R.id.opv_cloud_manage) { open(CloudManageActivity::class.java) }
    }

    /**
     * A row whose id is not in the inflated layout gets no listener and is skipped without error,
     * because the lookup is null-safe.
     */
    private fun row(root: View, id: Int, action: () -> Unit) {
        root.findViewById<View>(id)?.setOnClickListener { action() }
    }

    /**
     * The host activity must implement IHandleStartActivityCallback, or this cast throws when a
     * row is tapped. The bundle is null for every tool except the folder managers.
     */
    private fun open(clazz: Class<*>, bundle: Bundle? = null) {
        (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(clazz, bundle)
    }

    /** FolderManageActivity reads the type under the enum's simple name. */
    private fun openFolderManage(type: MediaFolderType) {
        open(FolderManageActivity::class.java, Bundle().apply {
            // For example, IMAGE is stored under the key "MediaFolderType". Kotlin enums are
            // Serializable, so the value fits putSerializable.
            putSerializable(MediaFolderType::class.simpleName, type)
        })
    }
}
