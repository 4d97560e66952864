package unnamed

import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem
import com.cydaza.ironbox.mvp.model.bean.PrivateTextType

/**
 * Loading and deleting report through callbacks; the backup record operations return observables
 * for the caller to subscribe to.
 */
interface PrivateTextRepository2 {
    fun loadItems(callback: DataCallback2<List<PrivateTextItem>, String>, refresh: Boolean, type: PrivateTextType)
    fun deleteItems(callback: Callback, vararg items: PrivateTextItem): Disposable
    fun removeItem(record: BackupRecord): Observable<Boolean>
    fun queryAll(): Observable<List<BackupRecord>>
    fun addItems(items: List<PrivateTextItem>, name: String, password: String): Observable<Boolean>
}
