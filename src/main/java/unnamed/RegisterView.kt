package unnamed

/**
 * Registration screen (RegisterFragment) fed by RegisterPresenter; the implementer must also be a
 * LifecycleOwner (the presenter binds its calls to it).
 */
interface RegisterView : BaseView {
    fun showRegisterError(errorMsg: String)
    fun onRegisterSuccess()
}
