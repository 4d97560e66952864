package unnamed

import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem

/**
 * Store of PrivateTextItem records. Reads return u51 and writes return o51.
 */
interface PrivateTextRepository3 {
    fun getAllItems(): u51<List<PrivateTextItem>>

    fun getItemById(itemId: Long): u51<PrivateTextItem>

    fun insertItems(vararg items: PrivateTextItem): o51

    fun deleteItems(vararg items: PrivateTextItem): o51

    fun deleteItem(item: PrivateTextItem): o51

    fun replaceAllItems(items: List<PrivateTextItem>): o51
}
