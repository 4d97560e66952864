package unnamed

import com.cydaza.ironbox.application.App
import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem
import com.cydaza.ironbox.mvp.model.source.local.PrivateText.PrivateTextDatabase
import io.reactivex.Completable
import io.reactivex.Flowable

class PrivateTextStore {
    /**
     * Built on first access from the app-wide database; every method below returns null while this
     * is null.
     */
    val privateTextService: PrivateTextDao? by lazy {
        PrivateTextDatabase.getInstance(App.getContext()).getPrivateTextDao()
    }

    fun getAllItems(): Flowable<List<PrivateTextItem>>? {
        return privateTextService?.getAllItems()
    }

    fun insertItems(vararg items: PrivateTextItem): Completable? {
        return privateTextService?.insertItems(*items)
    }

    fun deleteItems(vararg items: PrivateTextItem): Completable? {
        return privateTextService?.deleteItems(*items)
    }


    fun updateItem(item: PrivateTextItem): Completable? {
        return privateTextService?.updateItem(item)
    }

    fun getItemById(id: Long): Flowable<PrivateTextItem>? {
        return privateTextService?.getItemById(id)
    }

    /**
     * A null list is passed to replaceAllItems unchanged rather than being treated as empty.
     */
    fun insertAll(list: List<PrivateTextItem>?): Completable? {
        return privateTextService?.replaceAllItems(list)
    }

}
