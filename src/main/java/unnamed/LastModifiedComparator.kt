/*
 * Orders files newest first by comparing their last-modified times in reverse.
 */
package unnamed

import java.io.File

object LastModifiedComparator : Comparator<File> {

    override fun compare(f1: File, f2: File): Int {
        return f2.lastModified().compareTo(f1.lastModified())
    }
}
