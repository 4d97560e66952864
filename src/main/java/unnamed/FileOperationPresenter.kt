package unnamed

import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.FileUtils
import com.cydaza.ironbox.mvp.model.bean.MultiFileInfo

class FileOperationPresenter : BasePresenter<FileOperationView>() {

    var multiSelectMode: Boolean = false
    /**
     * Fetched once per presenter and reused for every operation.
     */
    val model: MultiFileDataSource = fw2.b(MultiFileDataSourceImpl::class.java)

    fun restoreFiles(fileList: MutableList<MultiFileInfo>) {
        // An empty selection only shows a tip; no work is subscribed.
        if (fileList.isEmpty()) {
            view?.showMessage("未选中待还原的文件~")
            return
        }
        // The view is cast to LifecycleOwner. A view that is not one throws ClassCastException
        // here.
        w01.a(model.decryptMultiFileList(fileList).s(y91.c()),
                view as LifecycleOwner).b(
                { info ->
                    info?.let { view?.onFilesRestored(info) }
                },
                { error ->
                    view?.showMessage(error.message ?: "抱歉，还原文件失败，请重试")
                }
        )
    }

    fun deleteFiles(fileList: MutableList<MultiFileInfo>) {
        if (fileList.isEmpty()) {
            view?.showEmptySelectionTip("未选中待删除的文件~")
            return
        }
        w01.a(model.deleteLocalMultiFileList(fileList).s(
                y91.c()).l(j61.a()),
                view as LifecycleOwner).b(
                { info ->
                    info?.let { view?.onFilesDeleted(info) }
                },
                { error ->
                    view?.showError(error.message ?: "抱歉，删除文件失败，请重试")
                }
        )
    }

    fun loadHiddenFiles() {
        // A null list from the model is ignored, so the view gets no callback.
        w01.a(model.getLocalMultiFileList().s(y91.c())
                .l(j61.a()), view as LifecycleOwner).b(
                { fileList ->
                    fileList?.let { view?.onHiddenFilesLoaded(fileList) }
                },
                { error ->
                    view?.showError(error.message ?: "抱歉，获取隐藏保护文件失败，请重试~")
                }
        )
    }

    fun renameFile(info: MultiFileInfo, newName: String) {
        // The requested name is emitted as given, not a full path. It is emitted whether or not
        // rename succeeded.
        w01.a(b61.d<String> { emitter ->
            FileUtils.rename(info.filePath, newName)
            emitter.d(newName)
        }.s(y91.c()), view as LifecycleOwner)
                .b(
                        { newPath ->
                            view?.onFileRenamed(newPath)
                        },
                        { error ->
                            view?.showMessage(error.message ?: "抱歉，重命名文件失败，请重试")
                        }
                )
    }
}
