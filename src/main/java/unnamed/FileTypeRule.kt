package unnamed

import com.cydaza.ironbox.R
import java.util.Locale

/**
 * A file-list icon rule: FileListAdapter shows the [iconRes] of the first rule that [matches] a
 * file name; an [iconRes] of 0 means "no icon from this rule", and the adapter then picks one by
 * extension.
 */
abstract class FileTypeRule(private val extensions: Set<String>) {

    abstract val iconRes: Int

    open fun matches(fileName: String): Boolean = extensionOf(fileName) in extensions

    protected fun extensionOf(fileName: String): String {
        val lower = fileName.lowercase(Locale.ROOT)
        if (lower.endsWith(".tar.gz")) return "tar.gz"
        val dot = lower.lastIndexOf('.')
        return if (dot < 0) "" else lower.substring(dot + 1)
    }
}

class ImageFileRule : FileTypeRule(setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif")) {
    override val iconRes: Int get() = R.drawable.ic_default_image
}

class VideoFileRule : FileTypeRule(setOf("mp4", "3gp", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v", "rmvb")) {
    override val iconRes: Int get() = R.drawable.ic_default_video
}

class AudioFileRule : FileTypeRule(setOf("mp3", "wav", "aac", "m4a", "flac", "ogg", "opus", "amr", "wma", "ape")) {
    override val iconRes: Int get() = R.drawable.ic_default_audio
}

class DocumentFileRule : FileTypeRule(setOf("doc", "docx", "wpd", "wps", "wpt")) {
    override val iconRes: Int get() = R.drawable.ic_word
}

class TextFileRule : FileTypeRule(setOf("txt", "log", "msg", "odt", "rtf", "tex", "xml", "pages")) {
    override val iconRes: Int get() = R.drawable.ic_txt
}

class AppFileRule : FileTypeRule(setOf("exe", "gadget", "app", "bat", "cgi", "com", "jar", "wsf")) {
    override val iconRes: Int get() = R.drawable.ic_exe
}

class ArchiveFileRule : FileTypeRule(setOf("zip", "rar", "7z", "gz", "tar.gz", "arj", "iso", "tbz", "tgz", "tbz2")) {
    override val iconRes: Int get() = R.drawable.ic_zip_box
}

class ApkFileRule : FileTypeRule(setOf("apk")) {
    override val iconRes: Int get() = R.drawable.ic_exe
}

/** The catch-all: matches every name with no icon, so the adapter's extension table decides. */
class ConstantFileRule : FileTypeRule(emptySet()) {
    override val iconRes: Int get() = 0

    override fun matches(fileName: String): Boolean = true
}
