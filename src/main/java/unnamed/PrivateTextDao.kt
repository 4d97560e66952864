package unnamed

import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem
import io.reactivex.Completable
import io.reactivex.Flowable

/**
 * Store of PrivateTextItem records (the Room DAO of table private_text, implemented by
 * [PrivateTextDaoImpl]). Reads return Flowable and writes return Completable.
 */
interface PrivateTextDao {
    fun getAllItems(): Flowable<List<PrivateTextItem>>

    fun getItemById(itemId: Long): Flowable<PrivateTextItem>

    fun insertItems(vararg items: PrivateTextItem): Completable

    fun deleteItems(vararg items: PrivateTextItem): Completable

    fun updateItem(item: PrivateTextItem): Completable

    fun insertOrReplaceItems(items: List<PrivateTextItem>?): Completable
}
