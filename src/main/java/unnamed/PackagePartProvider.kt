/*
 * Returns part names for a package name; EmptyPackagePartProvider answers every query with an
 * empty list.
 */
package unnamed

interface PackagePartProvider {
    object EmptyPackagePartProvider : PackagePartProvider {
        override fun getPartNames(packageFqName: String): List<String> {
            return emptyList()
        }
    }

    fun getPartNames(packageFqName: String): List<String>
}
