/*
 * Lets the user name a new media folder and creates it through MediaFolders.createFolder with the
 * type passed in the intent. onStart reads the MediaFolderType extra, selects the matching label
 * by ordinal, sets the type icon and stores the type, while initViews fills the labels and shows
 * the current time as the name hint. The confirm button passes the typed name and the stored type
 * to checkAndCreateFolder, which validates the name, then creates the folder or requests
 * write-storage permission and retries.
 */
package com.cydaza.ironbox.mvp.view.activity

import android.Manifest
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.donkingliang.labels.LabelsView
import com.cydaza.ironbox.R
import com.cydaza.ironbox.application.App
import com.cydaza.ironbox.mvp.base.BaseActivity
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.widgets.CommonClearEditText
import com.permissionx.guolindev.PermissionX
import per.goweii.actionbarex.ActionBarEx
import unnamed.Callback
import unnamed.MediaFolders
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * @ClassName：CreateMediaFolderActivity
 * @Description：创建多媒体文件夹
 */
class CreateMediaFolderActivity : BaseActivity() {

    /**
     * selectLabel indexes these by MediaFolderType.ordinal, so their order (image, audio, video)
     * is tied to the enum's declaration order.
     */
    private val labelNames = mutableListOf<String>()
    /**
     * Assigned in onStart only when the intent has extras; the confirm handler reads it.
     */
    private lateinit var mediaFolderType: MediaFolderType

    override fun getLayoutId(): Int {
        return R.layout.activity_create_line_folder
    }

    override fun initViews() {

        (findViewCached(R.id.tb_create_local_folder) as ActionBarEx).getView<TextView>(R.id.tv_title_left).text =
                getString(R.string.title_create_media_folder)
        (findViewCached(R.id.tb_create_local_folder) as ActionBarEx).getView<ImageView>(R.id.aciv_ab_back)
            .setOnClickListener {
                hideKeyboard()
                exitActivityWithAnim()
            }

        // The check keeps the three defaults from being added again if initViews runs twice on
        // this instance.
        if (labelNames.isEmpty()) addDefaultLabels()
        (findViewCached(R.id.labels_create_local_folder) as LabelsView).setLabels(labelNames)


        // The time is only a hint; an untouched field gives "" on confirm, which is rejected
        // rather than used as the name.
        val nowTimeString = TimeUtils.getNowString(
            SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.CHINESE
            )
        )
        (findViewCached(R.id.et_name_create_folder) as CommonClearEditText).hint =
                nowTimeString


        (findViewCached(R.id.btn_confirm_create_folder) as Button).setOnClickListener {
            val folderName = (findViewCached(R.id.et_name_create_folder) as CommonClearEditText).text.toString()
            checkAndCreateFolder(folderName, mediaFolderType)
        }

    }

    /**
     *  检测权限并且创建文件夹
     */
    private fun checkAndCreateFolder(folderName: String, folderType: MediaFolderType) {
        // Checks run in order: an empty name, then a leading dot, each shows a toast and stops.
        // Other names, including one made only of spaces, go on to the permission check.
        if ("" == folderName) {
            ToastUtils.showShort("文件夹名不可以为空哦")
            return
        } else if (folderName.startsWith(".")) {
            ToastUtils.showShort("文件夹名不可以.为开头")
            return
        } else {
            if (PermissionX.isGranted(
                            App.getContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                // On success the keyboard is hidden and the screen exits; on failure the user
                // stays to change the name.
                if (MediaFolders.createFolder(folderName, folderType)) {
                    ToastUtils.showShort("成功创建隐藏保护文件夹")
                    hideKeyboard()
                    exitActivityWithAnim()
                } else {
                    ToastUtils.showLong("未成功创建隐藏保护文件夹")
                }
            } else {
                // Only onSuccess is overridden; it re-enters with the same name and type, so
                // validation and the permission check run again before creating.
                requestPermissions(
                    mutableListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    object : Callback {
                        override fun onSuccess() {
                            checkAndCreateFolder(folderName, folderType)
                        }
                    })
            }
        }
    }


    fun addDefaultLabels() {
        this.labelNames.add(getString(R.string.image))
        this.labelNames.add(getString(R.string.audio))
        this.labelNames.add(getString(R.string.video))
    }

    fun selectLabel(position: Int) {
        if (labelNames.isEmpty()) {
            (findViewCached(R.id.labels_create_local_folder) as LabelsView).setLabels(labelNames)
        }
        // Indicator mode is switched on before setSelects is called.
        if (!(findViewCached(R.id.labels_create_local_folder) as LabelsView).isIndicator) {
            (findViewCached(R.id.labels_create_local_folder) as LabelsView).setIndicator(true)
        }
        (findViewCached(R.id.labels_create_local_folder) as LabelsView).setSelects(position)
    }

    /**
     * Types other than image, video and audio get the generic folder icon.
     */
    fun setTypeIcon(type: MediaFolderType) {
        (findViewCached(R.id.iv_type_create_local_folder) as ImageView).setImageResource(
            when (type) {
                MediaFolderType.IMAGE -> R.drawable.label_image_list
                MediaFolderType.VIDEO -> R.drawable.label_video_list
                MediaFolderType.AUDIO -> R.drawable.label_audio_list
                else -> R.drawable.label_folder_list
            }
        )
    }

    override fun onStart() {
        super.onStart()
        val extras = intent.extras
        if (extras != null) {
            // Whenever any extras are present, the type must be stored under MediaFolderType's
            // qualified name; a missing value makes this non-null cast throw.
            val folderType: MediaFolderType =
                    extras.get(MediaFolderType::class.qualifiedName) as MediaFolderType
            // The ordinal is used as the label index, so IMAGE at ordinal 0 selects the first
            // label.
            selectLabel(folderType.ordinal)
            setTypeIcon(folderType)
            this.mediaFolderType = folderType
        }
    }


    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Same cache rule as elsewhere: ids that resolved to null are looked up again on every call.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
