/*
 * Stand-in for AndroidFilePicker (me.rosuh.filepicker.filetype): the library's built-in file kinds,
 * which the app registers with the picker (MediaImportFragment.kt passes seven of them under
 * obfuscated names). Each recognises files by extension.
 */
package me.rosuh.filepicker.filetype

/**
 * Icons come from android.R, and the last seven kinds keep AbstractFileType's 0, unlike
 * AndroidFilePicker, whose built-in kinds carry the library's own icons.
 */
class RasterImageFileType : AbstractFileType("bmp", "jpeg", "jpg", "png", "tif", "tiff", "gif", "webp", "heic", "heif") {
    override val fileIconResId: Int get() = android.R.drawable.ic_menu_gallery
}

class VideoFileType : AbstractFileType("mp4", "m4v", "avi", "mkv", "mov", "3gp", "3gpp", "flv", "wmv", "webm", "rm", "rmvb", "mpg", "mpeg", "ts") {
    override val fileIconResId: Int get() = android.R.drawable.ic_media_play
}

class AudioFileType : AbstractFileType("mp3", "aac", "m4a", "wav", "flac", "ogg", "oga", "opus", "amr", "wma", "ape", "mid", "midi") {
    override val fileIconResId: Int get() = android.R.drawable.ic_lock_silent_mode_off
}

class CompressedFileType : AbstractFileType("zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz", "jar", "iso")

class PageLayoutFileType : AbstractFileType("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "odt", "ods", "odp", "rtf", "wps", "epub")

class TextFileType : AbstractFileType("txt", "md", "log", "csv", "json", "xml", "ini", "conf", "yaml", "yml")

class ExecutableFileType : AbstractFileType("apk", "exe", "msi", "bat", "sh", "bin", "dmg", "deb", "rpm")

class DataBaseFileType : AbstractFileType("db", "sqlite", "sqlite3", "sql", "mdb", "accdb", "dbf")

class FontFileType : AbstractFileType("ttf", "otf", "woff", "woff2", "fon", "ttc")

class WebFileType : AbstractFileType("html", "htm", "xhtml", "mht", "mhtml", "css", "js", "php", "asp", "jsp")
