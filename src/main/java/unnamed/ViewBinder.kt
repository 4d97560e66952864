package unnamed

/**
 * Call detachView to end the link set by attachView; T may be null.
 */
interface ViewBinder<T : BaseView?> {
    abstract fun attachView(view: T)                              // 关联 View
    abstract fun detachView()                                       // 解除关联 View
}
