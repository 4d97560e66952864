/*
 * Binds file entries to list rows: each row shows the modified time, a center-ellipsized name, the
 * size and an icon. In selection mode the row also shows a check box tied to a shared
 * MultiCheckHelper. The icon comes from an ordered rule list built at construction, and an
 * extension table is the fallback when no rule matches. SelectionCallback mirrors the check state
 * onto the row's SmoothCheckBox, and FileDiffCallback lets DiffUtil compare an old and a new file
 * list.
 */
package unnamed

import android.view.View
import com.blankj.utilcode.util.FileUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.MultiFileInfo
import com.suke.widget.SmoothCheckBox
import java.util.Locale
import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.recyclerview.widget.DiffUtil
import com.luwei.checkhelper.CheckHelper
import com.luwei.checkhelper.MultiCheckHelper

class FileListAdapter(dataList: MutableList<MultiFileInfo>) : BaseQuickAdapter<MultiFileInfo,BaseViewHolder>(R.layout.item_file,dataList) {

    private val selector = MultiCheckHelper()
    /**
     * Read on every bind, so a change shows only on rows bound afterwards; when false, rows hide
     * the check box and are not bound to the selector.
     */
    var selectionMode: Boolean = false
    /**
     * Filled by initRules during construction; the list order is the matching priority that
     * convert uses.
     */
    private val typeRules by lazy { ArrayList<FileTypeRule>() }

    init {
        // Registration comes before any bind, because convert hands every MultiFileInfo row to
        // this selector while in selection mode.
        selector.register(MultiFileInfo::class.java,SelectionCallback())
        initRules()
    }

    override fun convert(holder: BaseViewHolder, item: MultiFileInfo) {
        if (selectionMode){
            holder.getView<SmoothCheckBox>(R.id.item_checkbox).visibility = View.VISIBLE
            getSelector().bind(item,holder,holder.itemView)
        }else{
            holder.getView<SmoothCheckBox>(R.id.item_checkbox).visibility = View.GONE
        }
        holder.setText(R.id.file_style_tv, item.lastModifiedTime)
        holder.setText(R.id.file_name_tv, item.fileName.centerEllipsize(30, "...."))
        holder.setText(R.id.file_size_tv, item.fileSize)
        // Zero marks that no rule has chosen an icon yet, so a rule whose iconRes is 0 also falls
        // through to the extension table.
        var iconRes = 0
        // the first matching rule decides the icon
        for (rule in getRules()) {
            if (rule.matches(item.fileName)){
                iconRes = rule.iconRes
                break
            }
        }

        // no rule matched: fall back to the file extension
        if (iconRes==0){
            // Lowercased with Locale.ROOT so that, for example, "PDF" and "pdf" both give the PDF
            // icon on any device locale.
            iconRes = when (FileUtils.getFileExtension(item.filePath).toLowerCase(Locale.ROOT)) {
                "gadget", "apk", "app", "bat", "cgi", "com", "exe", "jar", "wsf" -> R.drawable.ic_exe
                "tar.gz", "7z", "gz", "arj", "iso", "rar", "tbz", "tgz", "zip", "tbz2" -> R.drawable.ic_zip_box
                "et", "ett", "xls", "xlt", "xlsx", "xltx" -> R.drawable.ic_file_excel

                "doc", "wpd", "wps", "wpt", "docx" -> R.drawable.ic_word

                "pptx", "ppt", "dps", "dpt" -> R.drawable.ic_file_ppt
                "log", "msg", "odt", "rtf", "tex", "txt", "xml", "pages" -> R.drawable.ic_txt

                "pdf", "pct", "idnn" -> R.drawable.ic_file_pdf

                "asp", "cer", "cfm", "csr", "css", "dcr", "htm", "js", "jsp", "php", "rss",
                "aspx", "html", "xhtml" -> R.drawable.ic_coding

                else -> R.drawable.ic_unknown
            }
        }
        holder.setImageResource(R.id.file_type_img, iconRes)
    }

    fun getSelector():MultiCheckHelper{
        return this.selector
    }

    fun initRules(){
        getRules().run {
            // Clearing first keeps a repeated call from adding every rule twice.
            clear()
            add(ImageFileRule())
            add(VideoFileRule())
            add(AudioFileRule())
            add(DocumentFileRule())
            add(TextFileRule())
            add(AppFileRule())
            add(ArchiveFileRule())
            add(ApkFileRule())
            add(ConstantFileRule())
        }
    }

    fun getRules():ArrayList<FileTypeRule>{
        return this.typeRules
    }

    /* Keeps the row's check box in step with the selection state */
    class SelectionCallback : CheckHelper.Checker<MultiFileInfo, BaseViewHolder> {
        override fun check(item: MultiFileInfo?, holder: BaseViewHolder?) {
            // The safe calls turn a null holder into a no-op.
            val checkbox = holder?.getView<SmoothCheckBox>(R.id.item_checkbox)
            if (checkbox != null && !checkbox.isChecked) checkbox.setChecked(true,false)
            holder?.getView<SmoothCheckBox>(R.id.item_checkbox)?.setChecked(true,true)
        }

        override fun unCheck(item: MultiFileInfo?, holder: BaseViewHolder?) {
            // Unchecks without animation, and only when the box is currently checked.
            val checkbox = holder?.getView<SmoothCheckBox>(R.id.item_checkbox)
            if (checkbox != null && checkbox.isChecked) checkbox.setChecked(false,false)
        }
    }


    class FileDiffCallback(val oldList:List<MultiFileInfo>,val newList:List<MultiFileInfo>) : DiffUtil.Callback(){
        override fun getNewListSize(): Int = newList.size
        override fun getOldListSize(): Int = oldList.size
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Name, path and modified time must all match; a file edited in place gets a new time
            // and is therefore treated as removed and re-inserted.
            return oldList[oldItemPosition].fileName == newList[newItemPosition].fileName &&
                    oldList[oldItemPosition].filePath == newList[newItemPosition].filePath &&
                    oldList[oldItemPosition].lastModifiedTime == newList[newItemPosition].lastModifiedTime
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Only the runtime classes are compared, so matched items of the same class are never
            // reported as changed.
            return this.oldList[oldItemPosition].javaClass == newList[newItemPosition].javaClass
        }
    }
}
