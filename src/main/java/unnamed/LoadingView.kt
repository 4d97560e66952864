/*
 * View contract adding error display and hiding of a loading indicator.
 */
package unnamed

interface LoadingView : BaseView {

    fun showError(msg: String)

    fun hideLoading()
}
