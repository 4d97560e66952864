/*
 * Binds VideoCoverInfo rows with date, shortened file name, size and a rounded Glide cover, and
 * adds an optional multi-select mode. A MultiCheckHelper, registered in init with
 * VideoCoverCheckListener, holds the check state. With selectionMode on, convert shows each row's
 * checkbox and binds the row to the selector, and selectedItems reads the checked items back from
 * it; with it off, selectedItems is a fresh empty list. setSelectionMode clears all checks on each
 * switch. VideoCoverDiffCallback lets DiffUtil match old and new rows by file name and video path.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaza.ironbox.R
import com.cydaza.ironbox.application.App
import com.cydaza.ironbox.mvp.model.bean.VideoCoverInfo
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
 * 视频封面列表的适配器
 */
class VideoCoverAdapter(dataList: MutableList<VideoCoverInfo>) :
    BaseQuickAdapter<VideoCoverInfo, BaseViewHolder>(R.layout.item_video_cover, dataList) {
    val selector = MultiCheckHelper()
    private var selectionMode = false
    /**
     * Outside selection mode a new empty list is built on each read, so anything added to it is
     * not kept.
     */
    val selectedItems: MutableList<VideoCoverInfo>
        get() = if (selectionMode) {
            selector.getSelected(VideoCoverInfo::class.java)
        } else {
            mutableListOf()
        }

    /**
     * Registration comes before any bind, so the selector has a Checker for VideoCoverInfo by the
     * time convert runs.
     */
    init {
        selector.register(VideoCoverInfo::class.java, VideoCoverCheckListener())
    }

    fun isSelectionMode(): Boolean {
        return selectionMode
    }

    fun setSelectionMode(selectionMode: Boolean) {
        this.selectionMode = selectionMode
        // Every mode switch resets the selector's state for VideoCoverInfo.
        selector.unCheckAll(this@VideoCoverAdapter, VideoCoverInfo::class.java)
    }

    override fun convert(helper: BaseViewHolder, item: VideoCoverInfo) {
        if (selectionMode) {
            helper.getView<SmoothCheckBox>(R.id.scb_video).setVisibility(View.VISIBLE)
            // The whole itemView is handed to the selector together with the item and holder.
            selector.bind(item, helper, helper.itemView)
        } else {
            helper.getView<SmoothCheckBox>(R.id.scb_video).setVisibility(View.GONE)
            // Selecting gave this row's click to the selector: hand it back to the item listeners.
            bindViewClickListener(helper, helper.itemViewType)
        }

        helper.setText(R.id.tv_date_video, item.lastModifyTime)
        helper.setText(
            R.id.tv_name_video,
            centerEllipsize(item.fileName, 60, "......")
        )
        helper.setText(R.id.tv_size_video, item.size)

        // 使用 Glide 加载多媒体封面
        val imageLoader = Glide.with(context)
        imageLoader.applyDefaultRequestOptions(
            RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(GlideRoundTransform(App.getContext(), 5))
        )
        // Loads the item's cover bitmap as a drawable into the row's cover ImageView.
        imageLoader.asDrawable().load(item.coverBitmap)
            .into(helper.getView<ImageView>(R.id.iv_cover_video))
    }

    /**
     * Callbacks the selector uses to reflect an item's check state on its row's SmoothCheckBox.
     */
    class VideoCoverCheckListener : CheckHelper.Checker<VideoCoverInfo?, BaseViewHolder?> {
        /**
         * Both item and holder are nullable here; with no holder there is no checkbox to update
         * and nothing is drawn.
         */
        override fun check(item: VideoCoverInfo?, holder: BaseViewHolder?) {
            val checkBox =
                holder?.getView<SmoothCheckBox>(R.id.scb_video)
            if (checkBox != null && !checkBox.isChecked()) {
                checkBox.setChecked(true, false)
            }
            if (holder != null) {
                val checkBox2 = holder.getView<SmoothCheckBox>(R.id.scb_video)
                checkBox2?.setChecked(true, false)
            }
        }

        /**
         * Clears the checkbox only when it is currently checked; an unchecked or missing box is
         * left alone.
         */
        override fun unCheck(item: VideoCoverInfo?, holder: BaseViewHolder?) {
            val checkBox =
                holder?.getView<SmoothCheckBox>(R.id.scb_video)
            if (checkBox != null && checkBox.isChecked()) {
                checkBox.setChecked(false, false)
            }
        }
    }

    /**
     * 用于刷新列表的差异比较回调
     */
    class VideoCoverDiffCallback(
        val oldList: List<VideoCoverInfo>,
        val newList: List<VideoCoverInfo>
    ) : DiffUtil.Callback() {
        /**
         * Identity is the pair of file name and video path. For example, two videos both named
         * a.mp4 but with different paths count as different items.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val newItem = newList.get(newItemPosition)
            val oldItem = oldList.get(oldItemPosition)
            return oldItem.fileName == newItem.fileName && oldItem.videoPath == newItem.videoPath
        }

        /**
         * For rows paired by areItemsTheSame this returns true, so DiffUtil does not rebind them
         * even when their date, size or cover changed.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Any two entries of the same runtime class count as the same item, so only areItemsTheSame() tells
            // VideoCoverInfo rows apart.
            return oldList.get(oldItemPosition).javaClass
                .equals(newList.get(newItemPosition).javaClass)
        }

        /**
         * These two sizes set the position ranges DiffUtil passes to the compare methods above.
         */
        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }
    }
}
