package unnamed

/**
 * Routes both kinds of override conflict to a single handler.
 */
abstract class OverrideConflictReporter : c02() {
    override fun b(first: sj1, second: sj1) {
        reportConflict(first, second)
    }

    override fun c(fromSuper: sj1, fromCurrent: sj1) {
        reportConflict(fromSuper, fromCurrent)
    }

    /**
     * Called for either conflict kind; arguments keep the order each callback received.
     */
    abstract fun reportConflict(fromSuper: sj1, fromCurrent: sj1)
}
