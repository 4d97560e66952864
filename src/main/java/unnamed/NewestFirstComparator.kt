/*
 * Comparator that sorts files newest first by last-modified time, with one shared instance in the
 * companion.
 */
package unnamed

import java.io.File
import java.util.Comparator

/**
 * 按修改时间把最新的排到前面
 */
class NewestFirstComparator : Comparator<File> {
    override fun compare(file1: File, file2: File): Int {
        val t1 = file2.lastModified()
        val t2 = file1.lastModified()
        // With file1 at 200 and file2 at 100, t1 is 100 and t2 is 200, giving -1, so file1 comes
        // first.
        return when {
            t1 < t2 -> -1
            t1 == t2 -> 0
            else -> 1
        }
    }

    companion object {
        val NEWEST_FIRST = NewestFirstComparator()
    }
}
