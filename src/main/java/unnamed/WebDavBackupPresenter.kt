/*
 * Connects a PrivateTextView to a PrivateTextRepository for deleting, listing and backing up text
 * notes. Deleting and loading pass callbacks to the repository, and these forward results to
 * whichever view is attached when they fire. Backup builds an Observable that runs on the IO
 * scheduler and is delivered through lifeOnMain, tied to the view's lifecycle. titles and icons
 * are parallel arrays of six menu entries, and isBackupEnabled is a flag that this class only
 * stores.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem
import com.cydaza.ironbox.mvp.model.bean.PrivateTextType
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import unnamed.lifeOnMain
import org.koin.java.KoinJavaComponent

class WebDavBackupPresenter : BasePresenter<PrivateTextView?>() {

    @JvmField
    var modelInstance: PrivateTextRepository? = null
    /**
     * A set modelInstance always wins; otherwise the repository is resolved through Koin
     * on every access.
     */
    val model: PrivateTextRepository
        get() = modelInstance
            ?: KoinJavaComponent.get(PrivateTextRepository::class.java)
    private var isBackupEnabled = true

    companion object {

        /**
         * Reads the presenter's view at call time, so callbacks that arrive after the view is gone
         * do nothing.
         */
        private fun getView(presenter : WebDavBackupPresenter) : PrivateTextView? {
            return presenter.view
        }


    }

    fun deleteTexts(vararg items: PrivateTextItem) {
        // The view hears whether the notes were deleted.
        model.deleteItems(object : Callback {
            override fun onSuccess() {
                val view : PrivateTextView? = getView(this@WebDavBackupPresenter)
                view?.onItemsDeleted()
            }

            override fun onFailed() {
                val view : PrivateTextView? = getView(this@WebDavBackupPresenter)
                view?.onDeleteError()
            }
        }, *items)
    }

    /**
     * descending and type are passed to the repository unchanged, and a failure's String reaches
     * the view's showError as it is.
     */
    fun loadTexts(descending: Boolean, type: PrivateTextType?) {
        model.loadItems(object : ResultCallback<MutableList<PrivateTextItem>, String> {
            override fun onFailed(error: String) {
                val view : PrivateTextView? = getView(this@WebDavBackupPresenter)
                view?.showError(error)
            }

            override fun onSuccess(data: MutableList<PrivateTextItem>) {
                val view : PrivateTextView? = getView(this@WebDavBackupPresenter)
                view?.showItems(data)
            }
        }, descending, type)
    }

    fun isBackupEnabled(): Boolean {
        return isBackupEnabled
    }

    fun setBackupEnabled(enabled: Boolean) {
        isBackupEnabled = enabled
    }

    /**
     * Index i of titles goes with index i of icons, so both arrays must change together.
     */
    val titles: Array<String> =
        arrayOf("添加文本", "按时间正序", "按时间倒序", "按类型优先", "备份至WebDav", "恢复备份")


    val icons: IntArray =
        intArrayOf(
            R.drawable.ic_add_text,
            R.drawable.ic_sort_time_asc,
            R.drawable.ic_sort_time_desc,
            R.drawable.ic_sort_type,
            R.drawable.ic_backup,
            R.drawable.ic_restore
        )


    fun backupToWebDav(list: List<PrivateTextItem>) {
        val username = PreferenceStore.webdavUsername
        val password = PreferenceStore.webdavPassword
        // Both stored WebDav credentials must be non-empty; otherwise the view is told to
        // configure WebDav and no request is built.
        if (username != "" && password != "") {
            val observable: Observable<Boolean> = model.backupItems(list, username,password)
                .subscribeOn(Schedulers.io())
            // With no attached view nothing subscribes. The view must also be a LifecycleOwner, or
            // the cast throws.
            val view : PrivateTextView? = getView(this@WebDavBackupPresenter)
            if (view != null) {
                observable.lifeOnMain(view as LifecycleOwner)
                    .subscribe(object : Consumer<Boolean?> {
                        override fun accept(isSuccess: Boolean?) {
                            val view : PrivateTextView? = getView(this@WebDavBackupPresenter)
                            if (isSuccess!!) {
                                view?.onBackupSuccess()
                            } else {
                                view?.showBackupError("备份未成功，请检查配置后稍后重试")
                            }
                        }
                    }, object : Consumer<Throwable?> {
                        // The error path shows the Throwable's message when it has one, and
                        // otherwise the same fixed text used for a false result.
                        override fun accept(e: Throwable?) {
                            val view : PrivateTextView? = getView(this@WebDavBackupPresenter)
                            if (view != null) {
                                val message =
                                    if (e != null && e.message != null) e.message else "备份未成功，请检查配置后稍后重试"
                                view.showBackupError(message!!)
                            }
                        }
                    })
            }
        } else {
            val view : PrivateTextView? = getView(this@WebDavBackupPresenter)
            if (view != null) {
                view.showBackupError("您尚未配置WebDav，请前往WebDav配置页面进行配置")
            }
        }
    }
}
