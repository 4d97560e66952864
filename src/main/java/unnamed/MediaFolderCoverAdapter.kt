/*
 * Binds each MediaFolderCoverInfo to the folder cover item layout, filling the name, file-count
 * text and cover bitmap.
 */
package unnamed

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.MediaFolderCoverInfo
import com.chad.library.adapter.base.BaseQuickAdapter

class MediaFolderCoverAdapter (dataList: MutableList<MediaFolderCoverInfo>)
    : BaseQuickAdapter<MediaFolderCoverInfo, BaseViewHolder>(R.layout.item_media_folder_cover, dataList) {
    /**
     * Both placeholder conditions must hold, so a negative count with a non-empty name still takes
     * the normal branch. Real folders show their name passed through centerEllipsize with 22 and
     * "......".
     */
    override fun convert(holder: BaseViewHolder, item: MediaFolderCoverInfo) {
        // A negative count with an empty name marks the "add folder" entry
        if (item.fileCount < 0 && "" == item.name) {
            holder.setText(R.id.txt_media_folder_item_name,"")
            holder.setText(R.id.txt_folder_info_media_folder_item,"添加隐藏保护文件夹")
        } else {
            holder.setText(R.id.txt_media_folder_item_name, centerEllipsize(item.name, 22,"......"))
            holder.setText(R.id.txt_folder_info_media_folder_item, "内有 ${item.fileCount} 个文件")
        }
        // Set outside the branch, so every row, the placeholder included, shows item.coverImg.
        holder.setImageBitmap(R.id.img_cover_media_folder_item, item.coverImg)
    }
}
