package unnamed

import androidx.lifecycle.LifecycleOwner
import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem
import com.cydaza.ironbox.mvp.model.bean.PrivateTextType

class WebDavBackupPresenter : BasePresenter<PrivateTextView?>() {

    @JvmField
    var modelInstance: PrivateTextRepository? = null
    /**
     * A set modelInstance always wins; otherwise the repository is resolved from ServiceInjector
     * on every access.
     */
    val model: PrivateTextRepository
        get() = modelInstance
            ?: ServiceInjector.resolve(PrivateTextRepositoryImpl::class.java) as PrivateTextRepository
    private var isBackupEnabled = true

    companion object {

        /**
         * Returns null once no view is attached, so every callback below null-checks before
         * touching the view.
         */
        private fun getView(presenter : WebDavBackupPresenter) : PrivateTextView? {
            return presenter.attachedView()
        }


    }

    fun addTexts(vararg items: PrivateTextItem?) {
        // On success the view's items are cleared; on failure only the progress indicator is
        // hidden.
        model.deleteItems(object : Callback {
            override fun onSuccess() {
                val view : PrivateTextView? = getView(this@WebDavBackupPresenter)
                view?.clearItems()
            }

            override fun onFailed() {
                val view : PrivateTextView? = getView(this@WebDavBackupPresenter)
                view?.hideProgress()
            }
        }, *items)
    }

    fun loadTexts(forceReload: Boolean, type: PrivateTextType?) {
        model.loadItems(object : DataCallback {
            override fun onError(obj: Any) {
                // The error object must be a String, or this cast throws ClassCastException.
                val errorMsg = obj as String
                val view : PrivateTextView? = getView(this@WebDavBackupPresenter)
                view?.showError(errorMsg)
            }

            override fun onSuccess(obj: Any) {
                val data = obj as List<PrivateTextItem>
                val view : PrivateTextView? = getView(this@WebDavBackupPresenter)
                view?.showItems(data)
            }
        }, forceReload, type)
    }

    fun isBackupEnabled(): Boolean {
        return isBackupEnabled
    }

    fun setBackupEnabled(enabled: Boolean) {
        isBackupEnabled = enabled
    }

    /**
     * Parallel to icons: entry i of each belongs together, so keep both the same length and order.
     */
    val titles: Array<String> =
        arrayOf("添加文本", "按时间正序", "按时间倒序", "按类型优先", "备份至WebDav", "恢复备份")


    val icons: IntArray =
        intArrayOf(
            2131230867,
            2131230994,
            2131230995,
            2131230999,
            2131230886,
            2131230972
        )


    fun backupToWebDav(list: List<PrivateTextItem>) {
        val username = AppSettings.settings.webdavUsername
        val password = AppSettings.settings.webdavPassword
        // Both credentials must be non-empty; otherwise the user is only told to configure WebDav.
        if (username != "" && password != "") {
            val observable: Observable<Boolean> = model.addItems(list, username,password)
                .s(IoSchedulers.io())
            val view : PrivateTextView? = getView(this@WebDavBackupPresenter)
            if (view != null) {
                // The view must also be a LifecycleOwner or this cast throws.
                lifeOnMain(observable,view as LifecycleOwner)
                    .subscribe(object : Consumer<Boolean?> {
                        override fun accept(isSuccess: Boolean?) {
                            val view : PrivateTextView? = getView(this@WebDavBackupPresenter)
                            // A null result throws here.
                            if (isSuccess!!) {
                                view?.showEmpty()
                            } else {
                                view?.showTitle("备份未成功，请检查配置后稍后重试")
                            }
                        }
                    }, object : Consumer<Throwable?> {
                        override fun accept(e: Throwable?) {
                            val view : PrivateTextView? = getView(this@WebDavBackupPresenter)
                            if (view != null) {
                                val message =
                                    if (e != null && e.message != null) e.message else "备份未成功，请检查配置后稍后重试"
                                view.showTitle(message!!)
                            }
                        }
                    })
            }
        } else {
            val view : PrivateTextView? = getView(this@WebDavBackupPresenter)
            if (view != null) {
                view.showTitle("您尚未配置WebDav，请前往WebDav配置页面进行配置")
            }
        }
    }
}
