package unnamed

import com.cydaza.ironbox.R
import me.rosuh.filepicker.filetype.FileType
import java.util.Locale

/**
 * The app's file kinds for the file picker (me.rosuh.filepicker), which MediaImportFragment and
 * MultiFileFragment register and ListFilters drops: a kind is told by the name's extension. The
 * picker tries the kinds in their registered order, so the first that matches wins. (The picker's
 * audio kind is the library's AudioFileType: unnamed.MediaFileTypes is the media-type helper.)
 */
abstract class PickerFileType(override val fileIconResId: Int, vararg extensions: String) : FileType {
    private val extensions = extensions.toSet()
    override val fileType: String get() = javaClass.simpleName
    override fun verify(fileName: String): Boolean =
        fileName.substringAfterLast('.', "").lowercase(Locale.ROOT) in extensions
}

/** Sony raw photos. */
class ARW : PickerFileType(R.drawable.ic_default_image, "arw")

/** Canon raw photos. */
class CR2 : PickerFileType(R.drawable.ic_default_image, "cr2")

class APK : PickerFileType(R.drawable.ic_exe, "apk")

class ImageFileFilter : PickerFileType(R.drawable.ic_default_image, "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif")

class VideoFileFilter : PickerFileType(R.drawable.ic_default_video, "mp4", "3gp", "3gpp", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v", "ts", "rmvb", "mpg", "mpeg")

/** Presentations and other office documents (Word, Excel and PDF have their own kinds). */
class DocumentFileFilter : PickerFileType(R.drawable.ic_file_ppt, "ppt", "pptx", "dps", "dpt", "odt", "ods", "odp", "rtf", "pages", "epub")

class ApkFileFilter : PickerFileType(R.drawable.ic_exe, "apk")

class ZipFileFilter : PickerFileType(R.drawable.ic_zip_box, "zip", "rar", "7z", "gz", "tgz", "tar", "arj", "iso", "tbz", "tbz2")

class PdfFileFilter : PickerFileType(R.drawable.ic_file_pdf, "pdf")

class TxtFileFilter : PickerFileType(R.drawable.ic_txt, "txt", "log", "md", "xml", "json", "csv", "tex", "msg")

class WordFileFilter : PickerFileType(R.drawable.ic_word, "doc", "docx", "wps", "wpd", "wpt")

class ExcelFileFilter : PickerFileType(R.drawable.ic_file_excel, "xls", "xlsx", "xlt", "xltx", "et", "ett")

/** Files of no other kind; it recognises no name by itself. */
class OtherFileFilter : PickerFileType(R.drawable.ic_unknown)
