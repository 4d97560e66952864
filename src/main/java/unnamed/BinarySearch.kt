/*
 * Binary-searches an index range; segment uses it to find the first offsets entry greater than
 * offset.
 */
package unnamed

fun IntArray.binarySearch(key: Int, fromIndex: Int, toIndex: Int): Int {
    var low = fromIndex
    var high = toIndex - 1
    while (low <= high) {
        val mid = (low + high) ushr 1
        val midVal = this[mid]
        when {
            midVal < key -> low = mid + 1
            midVal > key -> high = mid - 1
            else -> return mid
        }
    }
    return -(low + 1)
}

fun Segment.segment(offset: Int): Int {
    val index = offsets.binarySearch(offset + 1, fromIndex = 0, toIndex = data.size)
    // inv() turns a miss's -(insertion+1) back into the insertion point.
    return if (index < 0) index.inv() else index
}
