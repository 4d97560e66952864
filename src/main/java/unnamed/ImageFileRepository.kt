/*
 * Each operation wraps its ObservableOnSubscribe in an Observable that does the work on the RxJava
 * io scheduler and delivers results on the Android main thread. Nothing runs until something
 * subscribes.
 */
package unnamed

import com.cydaza.ironbox.mvp.model.bean.ImageFile
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class ImageFileRepository : ImageFileDataSource {
    /**
     * Emits the dated list, with header entries, that ImageFileLoader builds.
     */
    override fun loadImageFiles(imgDirName: String): Observable<List<ImageFile>> {
        return Observable.create(ImageFileLoader(imgDirName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun exportImages(fileList: List<ImageFile>): Observable<Int> {
        return Observable.create(ImageExportOnSubscribe(fileList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun moveImagesToRecycleBin(fileList: List<ImageFile>, type: MediaFolderType): Observable<Int> {
        return Observable.create(ImageRecycleOnSubscribe(fileList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
