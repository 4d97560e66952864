/*
 * Holds a classifier at a position; selectedType returns it only when selected.
 */
package unnamed

open class TypedSelection(open val type: ClassifierBase, val position: Int, val isSelected: Boolean) {
    val selectedType: ClassifierBase?
        get() = type.takeIf { isSelected }

}
