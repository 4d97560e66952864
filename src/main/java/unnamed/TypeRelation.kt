package unnamed

/**
 * Contract giving a classifier's default type and supertype, and a subtype test.
 */
interface TypeRelation {
    fun getDefaultType(): ClassifierBase
    fun isSubtypeOf(type: ClassifierBase): Boolean
    fun getSupertype(): ClassifierBase
}
