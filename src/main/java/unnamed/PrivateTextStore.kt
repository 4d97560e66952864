/*
 * Wraps a private-text DAO taken from the database singleton and forwards each call to it
 * unchanged. Every method returns null instead of failing when the DAO is null.
 */
package unnamed

import com.cydaza.ironbox.application.App
import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem
import com.cydaza.ironbox.mvp.model.source.local.PrivateText.PrivateTextDatabase
import io.reactivex.Completable
import io.reactivex.Flowable

class PrivateTextStore {
    /**
     * Lazy, so the database instance is only looked up on first use and then reused by every
     * method.
     */
    val privateTextDao: PrivateTextDao? by lazy {
        PrivateTextDatabase.getInstance(App.getContext()).getPrivateTextDao()
    }

    fun getAllItems(): Flowable<List<PrivateTextItem>>? {
        return privateTextDao?.getAllItems()
    }

    fun insertItems(vararg items: PrivateTextItem): Completable? {
        // The spread operator passes the vararg array on element by element to the DAO's own
        // vararg method.
        return privateTextDao?.insertItems(*items)
    }

    fun deleteItems(vararg items: PrivateTextItem): Completable? {
        return privateTextDao?.deleteItems(*items)
    }


    fun updateItem(item: PrivateTextItem): Completable? {
        return privateTextDao?.updateItem(item)
    }

    fun getItemById(id: Long): Flowable<PrivateTextItem>? {
        return privateTextDao?.getItemById(id)
    }

    /**
     * A null list is passed to insertOrReplaceItems unchanged rather than being treated as empty.
     */
    fun insertAll(list: List<PrivateTextItem>?): Completable? {
        return privateTextDao?.insertOrReplaceItems(list)
    }

}
