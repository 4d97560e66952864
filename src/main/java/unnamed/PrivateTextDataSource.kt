/*
 * Declares how private text items are loaded, deleted, backed up and restored; results come back
 * through callbacks or RxJava observables.
 */
package unnamed

import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem
import com.cydaza.ironbox.mvp.model.bean.PrivateTextType
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import com.thegrizzlylabs.sardineandroid.DavResource

interface PrivateTextDataSource {
    fun loadItems(callback: ResultCallback<MutableList<PrivateTextItem>, String>, descending: Boolean, type: PrivateTextType?)
    /**
     * When non-null, the returned Disposable lets the caller dispose of the pending deletion.
     */
    fun deleteItems(callback: Callback?, vararg items: PrivateTextItem): Disposable?
    fun restoreBackup(record: DavResource): Observable<Boolean>
    fun listBackups(): Observable<MutableList<DavResource>>
    fun backupItems(items: List<PrivateTextItem>, name: String, password: String): Observable<Boolean>
}
