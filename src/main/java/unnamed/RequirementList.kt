/*
 * Wraps requirements with bounds-tolerant lookup, so an out-of-range index yields null. A table
 * with no requirements maps to one shared empty instance.
 */
package unnamed

class RequirementList(requirements: List<Requirement>) {

    private val requirements = requirements

    fun getRequirement(index: Int): Requirement? {
        // For example, index 3 on a two-item list returns null instead of throwing.
        return requirements.getOrNull(index)
    }

    companion object {
        private val EMPTY = RequirementList(emptyList())

        fun getEmpty(): RequirementList {
            return EMPTY
        }

        fun fromTable(table: RequirementTable): RequirementList {
            return if (table.requirementCount == 0) getEmpty() else RequirementList(table.requirementList)
        }
    }
}
