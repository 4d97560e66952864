package unnamed

import androidx.lifecycle.LifecycleOwner
import com.cydaza.ironbox.mvp.model.bean.CodeInfo
import unnamed.lifeOnMain
import org.koin.java.KoinJavaComponent

/**
 * Adds a password-book entry, or edits the one given by [setCodeInfo]. The app picked in
 * AppSelectFragment arrives as [setIconBase64] / [setPackageName]; without a new pick an edited
 * entry keeps its icon and package.
 */
class CodeEditPresenter : BasePresenter<CodeEditView>() {

    private var editing: CodeInfo? = null
    private var iconBase64: String? = null
    private var packageName: String? = null

    fun setIconBase64(base64: String) {
        iconBase64 = base64
    }

    fun setPackageName(name: String) {
        packageName = name
    }

    /** The entry being edited; saveCodeInfo then updates it instead of adding a new one. */
    fun setCodeInfo(codeInfo: CodeInfo) {
        editing = codeInfo
    }

    fun saveCodeInfo(title: String, accountNumber: String, password: String,
                     applicationName: String, link: String, note: String) {
        if (title.isBlank()) {
            view?.showError("请填写名称")
            return
        }
        val old = editing
        val info = CodeInfo(
            iconBase64 ?: old?.iconBase64 ?: "",
            title, accountNumber, password, applicationName, link, note,
            old?.Id ?: 0L,
            packageName ?: old?.packageName ?: ""
        )
        val v = view ?: return
        // Id 0 is a new row (the insert gives it the next id); any other id updates that row.
        KoinJavaComponent.get(CodeInfoRepository::class.java).saveCodeInfo(info)
            .toSingleDefault(true).toObservable()
            .lifeOnMain(v as LifecycleOwner)
            .subscribe({ view?.onSaveSuccess() }, { view?.showError(it.message ?: "保存未成功，请重试") })
    }
}
