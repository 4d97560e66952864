/*
 * Binds recycle-bin entries to list rows, showing a check box, name, recycle time, on-disk size
 * and a thumbnail, and tracks multi-selection with a MultiCheckHelper. The helper's registered
 * checker flips a row's check box when selection changes, while convert sets the box from the
 * helper on every bind, so a reused row shows its current item's state. Selected items are read
 * back through checkedFiles and checkedCount. FileDiffCallback compares old and new entry lists so
 * callers can dispatch minimal updates.
 */
package unnamed

import android.widget.ImageView
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.mvp.model.bean.RecycleFileInfo
import com.cydaza.ironbox.widgets.GlideRoundTransform
import com.suke.widget.SmoothCheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import androidx.recyclerview.widget.DiffUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.luwei.checkhelper.CheckHelper
import com.luwei.checkhelper.MultiCheckHelper

/**
 * 文件回收站管理界面的展示数据类
 */
class FileRecycleAdapter(dataList: MutableList<RecycleFileInfo>) : BaseQuickAdapter<
        RecycleFileInfo, BaseViewHolder>(R.layout.item_file_recycle, dataList) {

    /**
     * The checker only changes the box when its state differs from the target, and passes false as
     * the second setChecked argument so the change is not animated.
     */
    val multiCheckHelper = MultiCheckHelper().apply {
        register(RecycleFileInfo::class.java,
                object : CheckHelper.Checker<RecycleFileInfo, BaseViewHolder> {
                    // With a null holder the safe calls leave nothing to change, so the call does
                    // nothing.
                    override fun unCheck(data: RecycleFileInfo?, holder: BaseViewHolder?) {
                        val smoothCheckBox = holder?.getView<SmoothCheckBox>(R.id.scb_check_item)
                        if (smoothCheckBox?.isChecked == true) smoothCheckBox.setChecked(
                                false,
                                false)
                    }

                    override fun check(data: RecycleFileInfo?, holder: BaseViewHolder?) {
                        val smoothCheckBox = holder?.getView<SmoothCheckBox>(R.id.scb_check_item)
                        if (smoothCheckBox?.isChecked == false) smoothCheckBox.setChecked(
                                true,
                                false)
                    }
                })

    }

    override fun convert(holder: BaseViewHolder,
                         item: RecycleFileInfo) {
        // Holders are reused, so the box is set both ways on every bind rather than only when
        // checked.
        val smoothCheckBox = holder.getView<SmoothCheckBox>(R.id.scb_check_item)
        // 设置勾选状态
        if (multiCheckHelper.isChecked(item, holder)) {
            smoothCheckBox.setChecked(true, false)
        } else {
            smoothCheckBox.setChecked(false, false)
        }
        // The whole item view is bound as the check target.
        multiCheckHelper.bind(item, holder, holder.itemView)
        // Long names are shortened by centerEllipsize with a limit of 55 and a six-dot filler.
        holder.setText(R.id.tv_recycle_file_name,
                centerEllipsize(item.fileName,
                        55,
                        "......"))
        // Formatted with TimeUtils' default pattern from the stored recycle time in milliseconds.
        holder.setText(R.id.tv_recycle_time, TimeUtils.millis2String(item.recycleTime))
        // Size is read from the recycled file on disk at each bind, not stored in the entry.
        holder.setText(R.id.tv_recycle_file_size,
                FileUtils.getSize(item.recycleFilePath))
        // 有封面时加载封面，图片文件加载原图，其余文件显示默认图标
        if (item.cover != null) {
            // The options are applied to the RequestManager returned for this context, so they
            // become its defaults for later loads too.
            Glide.with(context)
                    .apply {
                        applyDefaultRequestOptions(RequestOptions().dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .transform(GlideRoundTransform(context, 10)))
                    }
                    .asDrawable()
                    .load(item.cover)
                    .centerCrop()
                    .into(holder.getView<ImageView>(R.id.iv_file_recycle_overview))
        } else {
            // The type comes from the file name alone; only IMAGE loads the recycled file itself,
            // and every other type shows the app logo without the rounded transform.
            when (MediaFileTypes.typeOf(item.fileName)) {
                MediaFolderType.IMAGE -> {
                    Glide.with(context)
                            .apply {
                                applyDefaultRequestOptions(RequestOptions().dontAnimate()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .transform(GlideRoundTransform(context, 10)))
                            }
                            .load(item.recycleFilePath)
                            .error(R.drawable.default_image_cover)
                            .centerCrop()
                            .into(holder.getView<ImageView>(R.id.iv_file_recycle_overview))
                }
                else -> Glide.with(context)
                        .apply {
                            applyDefaultRequestOptions(RequestOptions().dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL))
                        }
                        .load(R.drawable.default_app_logo)
                        .error(R.drawable.default_image_cover)
                        .centerCrop()
                        .into(holder.getView<ImageView>(R.id.iv_file_recycle_overview))
            }
        }
    }

    /**
     * 获取对应的文件的实体列表
     */
    val checkedFiles: MutableList<RecycleFileInfo>
            // getSelected returns a new list, so later check changes do not alter what the caller
            // holds.
            get() = multiCheckHelper.getSelected(RecycleFileInfo::class.java)

    /**
     * Counts every checked item, of any class.
     */
    val checkedCount: Int get() = multiCheckHelper.getSelected().size

    /**
     * Null lists count as empty through the size methods.
     */
    class FileDiffCallback(private val oldList: MutableList<RecycleFileInfo>?,
                           private val newList: MutableList<RecycleFileInfo>?) :
            DiffUtil.Callback() {


        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Two entries are the same item only when both Id and recycleFilePath match; the same
            // Id under a new path counts as a remove plus an insert.
            return oldList?.get(oldItemPosition)?.Id == newList?.get(newItemPosition)?.Id &&
                    oldList?.get(oldItemPosition)?.recycleFilePath == newList?.get(newItemPosition)?.recycleFilePath
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Contents count as unchanged whenever both entries share a class, so field changes on
            // a matched item do not make DiffUtil rebind it.
            return oldList?.get(oldItemPosition)?.javaClass == newList?.get(newItemPosition)?.javaClass
        }

        override fun getNewListSize(): Int = newList?.size ?: 0

        override fun getOldListSize(): Int = oldList?.size ?: 0
    }

}
