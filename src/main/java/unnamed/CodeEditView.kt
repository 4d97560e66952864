package unnamed

/**
 * Add/edit screen of one password-book entry (AddCodeFragment), fed by CodeEditPresenter.
 */
interface CodeEditView : BaseView {
    fun onSaveSuccess()
    fun showError(errorMsg: String)
}
