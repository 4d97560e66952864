/*
 * Adapter that binds each InstructionInfo title to tv_instruction in item_instruction rows.
 */
package unnamed

import com.cydaza.ironbox.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaza.ironbox.mvp.model.bean.InstructionInfo
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Copies dataList into a new mutable list, so changes the adapter makes don't touch the caller's
 * list.
 */
class InstructionAdapter(dataList: List<InstructionInfo>):
    BaseQuickAdapter<InstructionInfo, BaseViewHolder>(R.layout.item_instruction,
        dataList.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: InstructionInfo) {
        holder.setText(R.id.tv_instruction, item.title)
    }
}
