package unnamed

/**
 * Supplies a row's label, subtitle and checked state by list position.
 */
interface ItemLabelProvider {
    fun getLabel(position: Int): String
    fun getSubtitle(position: Int): String
    fun isChecked(position: Int): Boolean

}
