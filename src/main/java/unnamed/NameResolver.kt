package unnamed

/**
 * Resolves a metadata index to its string, its qualified class name, or whether that name is local.
 */
interface NameResolver {
    fun getString(index: Int): String
    fun getQualifiedClassName(index: Int): String
    fun isLocalClassName(index: Int): Boolean

}
