/*
 * Turns deleted media into RecycleFileInfo records and hands them to the RecycleBin obtained from
 * Koin. syncRecycleBin rebuilds records from the files already in the recycle folder, newest
 * first, pairing each file with its default restore path. The record methods log audio, image,
 * video or folder deletions as they happen, stamping each with the current time and a recycle path
 * made of a type directory plus the file name.
 */
package unnamed

import com.cydaza.ironbox.mvp.model.bean.AudioFileInfo
import com.cydaza.ironbox.mvp.model.bean.ImageFile
import com.cydaza.ironbox.mvp.model.bean.MediaFolderCoverInfo
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.mvp.model.bean.RecycleFileInfo
import com.cydaza.ironbox.mvp.model.bean.VideoCoverInfo
import java.io.File
import java.util.Comparator
import org.koin.java.KoinJavaComponent

object RecycleBinHelper {

    // Newest first
    private object ModifiedTimeComparator : Comparator<File> {

        /**
         * Compares in reverse, so files stamped 100 and 200 come out with 200 first. lastModified
         * is 0 for a missing file, so such files sort last.
         */
        override fun compare(file1: File, file2: File) : Int {
            return file2.lastModified().compareTo(file1.lastModified())
        }
    }

    fun syncRecycleBin() {
        // inject is lazy, so RecycleBin is resolved only at .value below, after the records are
        // built.
        val recycleBinLazy = KoinJavaComponent.inject(RecycleBin::class.java)

        val recycleDataList = ArrayList<RecycleFileInfo>()
        var recycleFileList = MediaFolders.getAllFileInRecycleBin()
        // Copying first means sortWith reorders this copy and not the list MediaFolders returned.
        recycleFileList = recycleFileList.toMutableList()

        recycleFileList.apply {
            if (!isEmpty()) {
                recycleFileList.sortWith(ModifiedTimeComparator)
            }
        }

        val builder = StringBuilder()
        for (file in recycleFileList) {
            val fileName = file.name
            val fileType = MediaFileTypes.typeOf(fileName)
            // The origin path is the restore directory for the file's detected type with the name
            // appended, and nothing inserts a separator. For example, /restore/img/ and a.jpg give
            // /restore/img/a.jpg.
            builder.append(MediaFolders.getDefaultRestoreDirPath(fileType))
                    .append(fileName)
            val originPath = builder.toString()
            val fileModifiedTime = file.lastModified()
            val fileRecyclePath = file.absolutePath
            val recycleFileData = RecycleFileInfo(fileName, fileModifiedTime, originPath, fileRecyclePath)
            recycleDataList.add(recycleFileData)
            // Without clearing, each path would carry every earlier path as a prefix.
            builder.clear()
        }

        recycleBinLazy.value.addRecycleFiles(recycleDataList)
    }

    fun recordRecycledAudioFiles(dataList: List<AudioFileInfo>, callback: Callback? = null) {
        if (dataList.isEmpty()) return

        // get resolves RecycleBin immediately but only after the empty-list check, so empty input
        // never reaches Koin.
        val recycleBin: RecycleBin = KoinJavaComponent.get(RecycleBin::class.java)
        val recycleDataList = ArrayList<RecycleFileInfo>()
        val builder = StringBuilder()
        dataList.forEach { item ->
            val fileName = item.fileName
            val originPath = item.audioPath
            builder.append(MediaFolders.getTypeRecycleDirPath(MediaFolderType.AUDIO))
                .append(fileName)
            val recyclePath = builder.toString()
            // Each item takes its own currentTimeMillis, so one batch can carry slightly different
            // times.
            recycleDataList.add(
                RecycleFileInfo(fileName, System.currentTimeMillis(), originPath, recyclePath)
            )
            builder.clear()
        }
        recycleBin.addRecycleFiles(recycleDataList)
    }

    fun recordRecycledFolders(dataList: List<MediaFolderCoverInfo>, originPathList: List<String>, recyclePathList: List<String>, callback: Callback? = null) {
        // Any empty list returns early. Otherwise both path lists are read by index in step with
        // dataList and must be at least as long, or indexing throws IndexOutOfBoundsException;
        // item 0 pairs with originPathList[0] and recyclePathList[0].
        if (dataList.isEmpty() || originPathList.isEmpty() || recyclePathList.isEmpty()) return

        val recycleBin: RecycleBin = KoinJavaComponent.get(RecycleBin::class.java)
        val recycleDataList = ArrayList<RecycleFileInfo>()
        var i = 0
        dataList.forEach { item ->
            val originPath = originPathList[i]
            val recyclePath = recyclePathList[i]
            recycleDataList.add(
                RecycleFileInfo(item.name, System.currentTimeMillis(), originPath, recyclePath)
            )
            i++
        }
        recycleBin.addRecycleFiles(recycleDataList)
    }

    fun recordRecycledImageFiles(dataList: List<ImageFile>, callback: Callback? = null) {
        if (dataList.isEmpty()) return

        val recycleBin: RecycleBin = KoinJavaComponent.get(RecycleBin::class.java)
        val recycleDataList = ArrayList<RecycleFileInfo>()
        val builder = StringBuilder()
        dataList.forEach { item ->
            builder.append(MediaFolders.getTypeRecycleDirPath(MediaFolderType.IMAGE))
            // A null file falls back to the name unknown.png for both the record and its recycle
            // path, while the origin path still comes from item.path.
            val fileName = item.file?.name ?: "unknown.png"
            builder.append(fileName)
            val recyclePath = builder.toString()
            recycleDataList.add(
                RecycleFileInfo(fileName, System.currentTimeMillis(), item.path, recyclePath)
            )
            builder.clear()
        }
        recycleBin.addRecycleFiles(recycleDataList)
    }

    fun recordRecycledVideoFiles(dataList: List<VideoCoverInfo>, callback: Callback? = null) {
        if (dataList.isEmpty()) return

        val recycleBin: RecycleBin = KoinJavaComponent.get(RecycleBin::class.java)
        val recycleDataList = ArrayList<RecycleFileInfo>()
        val builder = StringBuilder()
        dataList.forEach { item ->
            builder.append(MediaFolders.getTypeRecycleDirPath(MediaFolderType.VIDEO))
                .append(item.fileName)
            val fileName = item.fileName
            val originPath = item.videoPath
            val recyclePath = builder.toString()
            recycleDataList.add(
                RecycleFileInfo(fileName, System.currentTimeMillis(), originPath, recyclePath)
            )
            builder.clear()
        }
        recycleBin.addRecycleFiles(recycleDataList)
    }
}
