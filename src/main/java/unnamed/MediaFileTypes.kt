package unnamed

import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import java.util.Locale

/**
 * Tells a media file's type from its file name's extension. (The file picker's audio kind, which
 * MultiFileFragment and ListFilters use, is the picker's own AudioFileType.)
 */
object MediaFileTypes {

    private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif")
    private val AUDIO_EXTENSIONS = setOf(
        "mp3", "wav", "aac", "m4a", "flac", "ogg", "oga", "opus", "amr", "wma", "ape", "mid", "midi"
    )
    private val VIDEO_EXTENSIONS = setOf(
        "mp4", "3gp", "3gpp", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v", "ts", "rmvb", "mpg", "mpeg"
    )

    private fun extensionOf(fileName: String): String {
        val dot = fileName.lastIndexOf('.')
        return if (dot < 0 || dot == fileName.length - 1) "" else fileName.substring(dot + 1).lowercase(Locale.ROOT)
    }

    /** IMAGE, AUDIO or VIDEO by extension (case-insensitive); null for any other file. */
    fun typeOf(fileName: String): MediaFolderType? {
        val ext = extensionOf(fileName)
        return when (ext) {
            in IMAGE_EXTENSIONS -> MediaFolderType.IMAGE
            in AUDIO_EXTENSIONS -> MediaFolderType.AUDIO
            in VIDEO_EXTENSIONS -> MediaFolderType.VIDEO
            else -> null
        }
    }

    fun isImageFile(fileName: String): Boolean = typeOf(fileName) == MediaFolderType.IMAGE

    fun isAudioFile(fileName: String): Boolean = typeOf(fileName) == MediaFolderType.AUDIO
}
