/*
 * Presenter for an image gallery screen that loads, restores and recycles image files through a
 * repository resolved by Koin. Each operation subscribes directly to the repository's Observable
 * and routes results or errors to view callbacks, which are skipped when no view is attached.
 */
package unnamed

import com.blankj.utilcode.util.FileUtils
import com.cydaza.ironbox.mvp.model.bean.ImageFile
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import java.io.File
import org.koin.java.KoinJavaComponent

class ImageRecoverPresenter: BasePresenter<ImageGalleryView>() {

  private val repository: ImageFileDataSource =
      KoinJavaComponent.get(ImageFileRepository::class.java)

  var currentDir = ""

  /**
   * Collects each file's path in list order, so an empty input gives an empty list.
   */
  fun getImagePaths(fileList: List<ImageFile>)
      : ArrayList<String> {

    val result = ArrayList<String>()

    if (fileList.isNotEmpty()) {
      fileList.forEach { result.add(it.path) }
    }
    return result
  }

  fun restoreImages(fileList: List<ImageFile>) {
    if (fileList.isEmpty()) {
      view?.showToast("\u5f85\u8fd8\u539f\u5185\u5bb9\u4e0d\u53ef\u4e3a\u7a7a")
    } else {
      repository.exportImages(fileList)
          .subscribe(
              { count -> view?.onRestoreDone(count) },
              { err -> view?.showToast(err?.localizedMessage ?: "error") }
          )
    }
  }

  fun moveImages(fileList: List<ImageFile>, type: MediaFolderType) {

    // Empty selections return silently, whereas restoreImages shows a toast.
    if (fileList.isEmpty()) {
      return
    }

    repository.moveImagesToRecycleBin(fileList, type)
        .subscribe(
            { count -> view?.onRecycleDone(count) },
            { err -> view?.showMessage(err?.message ?: "") }
        )
  }

  fun loadImages(imgDirName: String) {
    // An empty name is rejected first, because the directory check alone would then test
    // MediaFolders' base image path itself.
    if (imgDirName == "" ||
        !FileUtils.isDir(MediaFolders.getImageDirPath() + imgDirName + File.separator)) {
      view?.showLoadError("\u6587\u4ef6\u5939\u8def\u5f84\u4e0d\u5b58\u5728\uff01")
      return
    }
    repository.loadImageFiles(imgDirName)
        .subscribe(
            { fileList -> view?.showImages(fileList) },
            { err -> view?.showLoadError(err?.message ?: "error") }
        )
  }
}
