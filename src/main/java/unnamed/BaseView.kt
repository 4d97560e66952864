package unnamed

/**
 * Marker for every MVP view (activity, fragment or popup) that a BasePresenter talks to.
 * No member is called through it.
 */
interface BaseView
