package unnamed

import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem
import io.reactivex.disposables.Disposable

/**
 * One private note, for the note editor: load it by id, and save it. Implemented by
 * [PrivateTextRepository]. Callbacks run on the main thread.
 */
interface PrivateTextEditDataSource {
    /** Delivers the note with [id], or the error message. */
    fun queryById(id: Long, callback: ResultCallback<PrivateTextItem, String>)

    /** Inserts the note when [isAdd] and its id is 0, else updates it. */
    fun saveItem(privateTextItem: PrivateTextItem, isAdd: Boolean, callback: Callback?): Disposable?
}
