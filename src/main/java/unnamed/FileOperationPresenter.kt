/*
 * Presenter that runs restore, delete, load and rename work for hidden files on the io scheduler
 * and hands the outcome to its view. Restore, delete and load go through the data source taken
 * from Koin, while rename calls FileUtils directly. Each chain is tied to the view's lifecycle
 * through lifeOnMain, which gets the view cast to LifecycleOwner. The view must therefore be a
 * LifecycleOwner and be attached before any of these calls: a null view makes the cast throw.
 * Errors without a message fall back to a fixed text per operation.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.FileUtils
import com.cydaza.ironbox.mvp.model.bean.MultiFileInfo
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.lifeOnMain
import org.koin.java.KoinJavaComponent

class FileOperationPresenter : BasePresenter<FileOperationView>() {

    /**
     * Only held here for callers; no method in this presenter reads it.
     */
    var multiSelectMode: Boolean = false
    /**
     * Resolved from Koin when the presenter is constructed, so MultiFileDataSourceImpl must be
     * registered before then.
     */
    val model: MultiFileDataSource = KoinJavaComponent.get(MultiFileDataSourceImpl::class.java)

    fun restoreFiles(fileList: List<MultiFileInfo>) {
        // An empty selection is rejected before any background work starts; restore reports it
        // through onOperationError, delete through onShowError.
        if (fileList.isEmpty()) {
            view?.onOperationError("未选中待还原的文件~")
            return
        }
        // There is no observeOn in this chain, unlike delete and load, so the thread that runs the
        // callbacks is whatever lifeOnMain sets.
        model.decryptMultiFileList(fileList).subscribeOn(Schedulers.io())
                .lifeOnMain(view as LifecycleOwner).subscribe(
                { info ->
                    info?.let { view?.onRestored(info) }
                },
                { error ->
                    view?.onOperationError(error.message ?: "抱歉，还原文件失败，请重试")
                }
        )
    }

    fun deleteFiles(fileList: List<MultiFileInfo>) {
        if (fileList.isEmpty()) {
            view?.onShowError("未选中待删除的文件~")
            return
        }
        // Deletion runs on io; results are moved to the main thread before the lifecycle binding.
        model.deleteLocalMultiFileList(fileList).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .lifeOnMain(view as LifecycleOwner).subscribe(
                { info ->
                    info?.let { view?.onShredded(info) }
                },
                { error ->
                    view?.onOperationError(error.message ?: "抱歉，删除文件失败，请重试")
                }
        )
    }

    fun loadHiddenFiles() {
        model.getLocalMultiFileList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).lifeOnMain(view as LifecycleOwner).subscribe(
                { fileList ->
                    fileList?.let { view?.onDataLoaded(fileList) }
                },
                { error ->
                    view?.onLoadError(error.message ?: "抱歉，获取隐藏保护文件失败，请重试~")
                }
        )
    }

    fun renameFile(info: MultiFileInfo, newName: String) {
        // The requested name is emitted as given, not a full path, once the rename succeeded; a
        // refused rename (the name is taken, for one) goes to the error path.
        Observable.create<String> { emitter ->
            if (FileUtils.rename(info.filePath, newName)) emitter.onNext(newName)
            else emitter.onError(IllegalStateException())
        }.subscribeOn(Schedulers.io()).lifeOnMain(view as LifecycleOwner)
                .subscribe(
                        { newPath ->
                            view?.onRenamed(newPath)
                        },
                        { error ->
                            view?.onOperationError(error.message ?: "抱歉，重命名文件失败，请重试")
                        }
                )
    }
}
