/*
 * Keeps the hidden-file cabinet on the local file system. Listing reads the directory given by
 * MediaFolders.getOtherDirPath(). Restoring hands the entries to MediaFolders.restoreOtherFiles.
 * Deleting overwrites each file with random bytes before removing it. Each Observable comes from
 * fromCallable and emits one value.
 */
package unnamed

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.cydaza.ironbox.mvp.model.bean.MultiFileInfo
import io.reactivex.Observable
import java.io.File
import java.io.RandomAccessFile
import java.security.SecureRandom

class MultiFileDataSourceImpl : MultiFileDataSource {

    override fun getLocalMultiFileList(): Observable<MutableList<MultiFileInfo>> =
        Observable.fromCallable {
            val dir = File(MediaFolders.getOtherDirPath())
            FileUtils.createOrExistsDir(dir)
            // listFiles returns null when the directory can't be read, which becomes an empty
            // list. Subdirectories and names starting with a dot are left out.
            val files = dir.listFiles { f -> f.isFile && !f.name.startsWith(".") } ?: emptyArray()
            files.sortedByDescending { it.lastModified() }
                .map {
                    MultiFileInfo(
                        it.name,
                        TimeUtils.millis2String(it.lastModified()),
                        FileUtils.getSize(it),
                        it.absolutePath
                    )
                }.toMutableList()
        }

    override fun decryptMultiFileList(fileList: List<MultiFileInfo>): Observable<Int> {
        // The list is copied at call time, so changes the caller makes before subscribing don't
        // change what is restored.
        val files = fileList.toList()
        return Observable.fromCallable { MediaFolders.restoreOtherFiles(files) }
    }

    override fun deleteLocalMultiFileList(fileList: List<MultiFileInfo>): Observable<Int> {
        val files = fileList.toList()
        // Only files whose shred returns true are counted, that is, files whose final delete
        // succeeded.
        return Observable.fromCallable { files.count { shred(File(it.filePath)) } }
    }

    /** One pass of random bytes over the whole file, then delete. */
    private fun shred(file: File): Boolean {
        if (!file.isFile) return false
        try {
            // Mode rws makes each write reach the storage device, content and metadata, before it
            // returns.
            RandomAccessFile(file, "rws").use { raf ->
                val random = SecureRandom()
                val buffer = ByteArray(64 * 1024)
                var left = raf.length()
                raf.seek(0)
                while (left > 0) {
                    // The last chunk is cut short. A 150 KiB file gets chunks of 64, 64 and then
                    // 22 KiB.
                    val n = minOf(left, buffer.size.toLong()).toInt()
                    random.nextBytes(buffer)
                    raf.write(buffer, 0, n)
                    left -= n
                }
            }
        } catch (e: Exception) {
            // Overwriting failed (e.g. read-only); the file is still deleted below.
        }
        // The result is the delete's outcome alone, so an overwrite that failed doesn't change it.
        return file.delete()
    }
}
