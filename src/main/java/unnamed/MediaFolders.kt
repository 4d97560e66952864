package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Environment
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.cydaza.ironbox.mvp.model.bean.MediaFolderCoverInfo
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.mvp.model.bean.MultiFileInfo
import java.io.File
import java.security.MessageDigest

/**
 * The vault's layout on external storage, and the file moves in and out of it.
 *
 * ```
 * <external storage>/.yikongjian/          root (hidden; holds a .nomedia file)
 *     image/<folder>/...                     hidden image folders; image/<secret folder>/ holds intruder photos
 *     audio/<folder>/...                     hidden audio folders
 *     video/<folder>/...                     hidden video folders
 *     other/...                              the private file cabinet ("other files")
 *     recycle_bin/image|audio|video/...      files sent to the recycle bin, by type
 *     recycle_bin/folders/...                whole folders sent to the recycle bin
 *     database/                              the Room database files
 *     .temp/                                 staging for WebDAV uploads
 * ```
 *
 * Every path returned here ends with a separator, so callers append names directly. Un-hidden
 * files go back to the root of external storage ([getExternalRootPath]).
 *
 * The AES key used for encrypted files and WebDAV backups ([deriveKey], [getCipherAlgorithm]) is
 * the app's own: the original key is not in the recovered source, so backups made by the original
 * app cannot be decrypted with it.
 */
object MediaFolders {

    private const val ROOT_DIR_NAME = ".yikongjian"
    private const val IMAGE_DIR_NAME = "image"
    private const val AUDIO_DIR_NAME = "audio"
    private const val VIDEO_DIR_NAME = "video"
    private const val OTHER_DIR_NAME = "other"
    private const val RECYCLE_BIN_DIR_NAME = "recycle_bin"
    private const val RECYCLED_FOLDERS_DIR_NAME = "folders"
    private const val DATABASE_DIR_NAME = "database"

    /** The image folder that receives the intruder photos taken on failed unlocks. */
    private const val SECRET_FOLDER_NAME = "入侵者抓拍"

    /** Recycled files whose original folder is unknown are restored into this folder of their type. */
    private const val DEFAULT_RESTORE_FOLDER_NAME = "回收站还原"

    private const val KEY_SALT = "com.cydaza.ironbox:vault-aes-key:v1"
    private const val CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding"

    private val separator = File.separator

    // ---------------------------------------------------------------------------------- paths

    /** Root of external storage, where un-hidden files are put back. */
    fun getExternalRootPath(): String =
        Environment.getExternalStorageDirectory().absolutePath + separator

    /** The vault's root folder. It is created (with a .nomedia marker) on first use. */
    fun getRootDirPath(): String {
        val root = getExternalRootPath() + ROOT_DIR_NAME + separator
        if (FileUtils.createOrExistsDir(root)) {
            FileUtils.createOrExistsFile(root + ".nomedia")
        }
        return root
    }

    fun getImageDirPath(): String = getTypeDirPath(MediaFolderType.IMAGE)

    /** The folder that holds the hidden folders of one media type. AUDI0_VIDEO maps to audio. */
    fun getTypeDirPath(type: MediaFolderType): String = getRootDirPath() + typeDirName(type) + separator

    /** The private file cabinet's folder (filled by [moveFilesToOther]). */
    fun getOtherDirPath(): String = getRootDirPath() + OTHER_DIR_NAME + separator

    fun getRecycleBinPath(): String = getRootDirPath() + RECYCLE_BIN_DIR_NAME + separator

    /** The recycle-bin folder for files of one media type. */
    fun getTypeRecycleDirPath(type: MediaFolderType): String =
        getRecycleBinPath() + typeDirName(type) + separator

    /** The recycle-bin folder that whole hidden folders are moved into. */
    fun getRecycledFoldersDirPath(): String = getRecycleBinPath() + RECYCLED_FOLDERS_DIR_NAME + separator

    /** The folder of the Room database files; created here, since SQLite will not create it. */
    fun getDatabaseDirPath(): String {
        val dir = getRootDirPath() + DATABASE_DIR_NAME + separator
        FileUtils.createOrExistsDir(dir)
        return dir
    }

    fun getSecretFolderName(): String = SECRET_FOLDER_NAME

    /** The image folder that holds intruder photos. */
    fun getPrivateFolderPath(): String = getImageDirPath() + SECRET_FOLDER_NAME + separator

    fun ensurePrivateDir(): Boolean = FileUtils.createOrExistsDir(getPrivateFolderPath())

    /**
     * Where a recycled file goes back to when its original folder is unknown (records rebuilt
     * from the recycle-bin folder): a fixed folder of its type, or the file cabinet for other
     * types.
     */
    fun getDefaultRestoreDirPath(type: MediaFolderType?): String =
        if (type == null) getOtherDirPath()
        else getTypeDirPath(type) + DEFAULT_RESTORE_FOLDER_NAME + separator

    private fun typeDirName(type: MediaFolderType): String = when (type) {
        MediaFolderType.IMAGE -> IMAGE_DIR_NAME
        MediaFolderType.VIDEO -> VIDEO_DIR_NAME
        MediaFolderType.AUDIO, MediaFolderType.AUDI0_VIDEO -> AUDIO_DIR_NAME
    }

    // -------------------------------------------------------------------------------- folders

    /** Creates a hidden folder. False when the name is blank, already taken, or creation fails. */
    fun createFolder(name: String, type: MediaFolderType): Boolean {
        if (name.isBlank()) return false
        val dir = File(getTypeDirPath(type) + name)
        if (dir.exists()) return false
        return dir.mkdirs()
    }

    /** Renames a hidden folder. False when the old one is missing or the new name is taken. */
    fun renameFolder(oldName: String, newName: String, type: MediaFolderType): Boolean {
        if (newName.isBlank()) return false
        val dir = File(getTypeDirPath(type) + oldName)
        if (!dir.isDirectory) return false
        if (oldName == newName) return true
        if (File(getTypeDirPath(type) + newName).exists()) return false
        return FileUtils.rename(dir, newName)
    }

    /**
     * One cover per hidden folder of the given type, in name order. The cover is the newest file's
     * picture for images and videos; audio folders, empty folders and files that cannot be
     * decoded use the drawables [defaultResId] and [errorResId].
     */
    fun listFolderCovers(
        type: MediaFolderType, context: Context, defaultResId: Int, errorResId: Int
    ): List<MediaFolderCoverInfo> {
        val typeDir = File(getTypeDirPath(type))
        FileUtils.createOrExistsDir(typeDir)
        val folders = typeDir.listFiles { f -> f.isDirectory && !f.name.startsWith(".") }
            ?.sortedBy { it.name } ?: return emptyList()
        val defaultCover by lazy { BitmapUtils.loadBitmap(context, defaultResId) }
        val errorCover by lazy { BitmapUtils.loadBitmap(context, errorResId) }
        return folders.map { folder ->
            val files = listMediaFiles(folder, type)
            val newest = files.maxByOrNull { it.lastModified() }
            val cover = when {
                newest == null || type == MediaFolderType.AUDIO -> defaultCover
                else -> coverOf(newest, type) ?: errorCover
            }
            MediaFolderCoverInfo(cover, folder.name, files.size, type)
        }
    }

    private fun coverOf(file: File, type: MediaFolderType): Bitmap? = try {
        when (type) {
            MediaFolderType.IMAGE -> ImageUtils.getBitmap(file, COVER_SIZE, COVER_SIZE)
            MediaFolderType.VIDEO -> {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(file.absolutePath)
                    retriever.getFrameAtTime(1L, MediaMetadataRetriever.OPTION_CLOSEST)
                        ?.let { Bitmap.createScaledBitmap(it, COVER_SIZE, COVER_SIZE, false) }
                } finally {
                    retriever.release()
                }
            }
            else -> null
        }
    } catch (e: Exception) {
        null
    }

    private const val COVER_SIZE = 200

    // -------------------------------------------------------------------------------- listing

    fun listImageFilesIn(dirName: String): MutableList<File> = listFilesIn(MediaFolderType.IMAGE, dirName)

    fun listAudioFilesIn(dirName: String): MutableList<File> = listFilesIn(MediaFolderType.AUDIO, dirName)

    fun listVideoFilesIn(dirName: String): MutableList<File> = listFilesIn(MediaFolderType.VIDEO, dirName)

    /** The regular, non-hidden files directly inside one hidden folder; empty when it is missing. */
    private fun listFilesIn(type: MediaFolderType, dirName: String): MutableList<File> {
        val dir = File(getTypeDirPath(type) + dirName)
        return dir.listFiles { f -> f.isFile && !f.name.startsWith(".") }?.toMutableList()
            ?: mutableListOf()
    }

    private fun listMediaFiles(folder: File, type: MediaFolderType): List<File> =
        folder.listFiles { f -> f.isFile && MediaFileTypes.typeOf(f.name) == type }?.toList()
            ?: emptyList()

    /** Every entry in the recycle bin: the files of each type folder and the recycled folders. */
    fun getAllFileInRecycleBin(): List<File> {
        val result = ArrayList<File>()
        for (type in listOf(MediaFolderType.IMAGE, MediaFolderType.AUDIO, MediaFolderType.VIDEO)) {
            File(getTypeRecycleDirPath(type)).listFiles { f -> f.isFile }?.let { result.addAll(it) }
        }
        File(getRecycledFoldersDirPath()).listFiles()?.let { result.addAll(it) }
        return result
    }

    // ---------------------------------------------------------------------------- moving files

    /** Moves a file into the hidden folder [dirName] of [type]. */
    fun moveIntoTypeFolder(dirName: String, path: String, fileName: String, type: MediaFolderType): Boolean {
        val dir = getTypeDirPath(type) + dirName.trimEnd('/') + separator
        if (!FileUtils.createOrExistsDir(dir)) return false
        return moveFile(path, dir + fileName)
    }

    /** Un-hides a file: moves it to the root of external storage and has the media scanner see it. */
    fun exportFile(path: String, fileName: String, type: MediaFolderType): Boolean {
        val dest = getExternalRootPath() + fileName
        if (!moveFile(path, dest)) return false
        FileUtils.notifySystemToScan(dest)
        return true
    }

    /** Moves a hidden file into the recycle-bin folder of its type. */
    fun moveToRecycleBin(type: MediaFolderType, path: String, fileName: String): Boolean {
        val dir = getTypeRecycleDirPath(type)
        if (!FileUtils.createOrExistsDir(dir)) return false
        return moveFile(path, dir + fileName)
    }

    /** Hides arbitrary files in the file cabinet; returns how many were moved. */
    fun moveFilesToOther(paths: List<String>): Int {
        val dir = getOtherDirPath()
        if (!FileUtils.createOrExistsDir(dir)) return 0
        return paths.count { path -> FileUtils.isFile(path) && moveFile(path, dir + FileUtils.getFileName(path)) }
    }

    /** Puts file-cabinet files back at the root of external storage; returns how many were moved. */
    fun restoreOtherFiles(files: List<MultiFileInfo>): Int = files.count { info ->
        val dest = getExternalRootPath() + info.fileName
        moveFile(info.filePath, dest).also { if (it) FileUtils.notifySystemToScan(dest) }
    }

    /**
     * Deletes everything imported into the vault: the media, file-cabinet and recycle-bin folders.
     * The database folder stays, because the open databases live there.
     */
    fun clearRootDir(): Boolean {
        val root = File(getRootDirPath())
        val database = File(getDatabaseDirPath())
        var ok = true
        root.listFiles()?.forEach { f ->
            if (f != database && f.name != ".nomedia") ok = FileUtils.delete(f) && ok
        }
        return ok
    }

    /**
     * Moves a file or folder. A rename is tried first (same volume); otherwise it is copied and
     * the source deleted. A taken destination is left alone, and the file counts as not moved.
     */
    private fun moveFile(from: String, to: String): Boolean {
        val src = File(from)
        if (!src.exists()) return false
        val dest = File(to)
        if (src.absolutePath == dest.absolutePath) return true
        if (dest.exists()) return false
        dest.parentFile?.let { FileUtils.createOrExistsDir(it) }
        if (src.renameTo(dest)) return true
        return FileUtils.move(src, dest)
    }

    // ----------------------------------------------------------------------------- encryption

    /** 16-byte AES-128 key: the first half of SHA-256 over a fixed app-specific salt. */
    fun deriveKey(): ByteArray =
        MessageDigest.getInstance("SHA-256").digest(KEY_SALT.toByteArray(Charsets.UTF_8)).copyOf(16)

    /** Transformation for blankj EncryptUtils.encryptAES/decryptAES; it takes no IV. */
    fun getCipherAlgorithm(): String = CIPHER_ALGORITHM
}
