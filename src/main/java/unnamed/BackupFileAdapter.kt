package unnamed

import com.cydaza.ironbox.R
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.thegrizzlylabs.sardineandroid.DavResource

/**
 * One row per WebDAV backup file (notes or password book): its file name and when it was made.
 */
class BackupFileAdapter(dataList: List<DavResource>) : BaseQuickAdapter<DavResource, BaseViewHolder>(
    R.layout.media_file_list_item, dataList.toMutableList()
) {

    override fun convert(holder: BaseViewHolder, item: DavResource) {
        item.apply {
            // The file name is the text after the last '/'. The whole path is used if there is no
            // slash, and a trailing slash gives an empty name.
            val name = path.split('/')

            holder.setText(R.id.txtFileName, name[name.size - 1])
            // A null date shows the unknown-time text instead.
            holder.setText(R.id.skinTag, modified?.let { time->
                TimeUtils.date2String(time, "yyyy年MM月dd日 HH时mm分ss秒")
            } ?: "未知时间")
            holder.setImageResource(R.id.imgIcon, R.mipmap.ic_dbx_bubbleview_voice)
        }
    }
}
