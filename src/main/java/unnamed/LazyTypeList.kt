/*
 * A lazily computed type list that always reports itself as non-empty, even before computing.
 */
package unnamed

class LazyTypeList(storageManager: StorageManager, compute: () -> List<TypeEntry>)
    : LazyListBase(storageManager, compute) {

    override fun isEmpty(): Boolean = false
}
