package unnamed

/**
 * Shortens the text to at most max characters by cutting its middle and putting the ellipsis
 * there, so the start and the end (a file's extension) stay readable. Shorter text is returned
 * as it is.
 */
fun String.centerEllipsize(max: Int, ellipsis: String = "..."): String {
    if (length <= max) return this
    val keep = max - ellipsis.length
    if (keep <= 0) return take(max)
    val head = (keep + 1) / 2
    val tail = keep - head
    return take(head) + ellipsis + takeLast(tail)
}

/** Top-level form of [String.centerEllipsize]. */
@JvmName("centerEllipsizeText")
fun centerEllipsize(text: String, max: Int, ellipsis: String = "..."): String =
    text.centerEllipsize(max, ellipsis)

/** The first n characters, followed by the ellipsis when the text was longer. */
fun String.truncate(n: Int, ellipsis: String = "..."): String =
    if (length <= n) this else take(n) + ellipsis

/** Milliseconds as "mm:ss", or "h:mm:ss" from one hour up. Negative values count as zero. */
fun formatDuration(ms: Long): String {
    val totalSeconds = (if (ms < 0) 0 else ms) / 1000
    val hours = totalSeconds / 3600
    val minutes = totalSeconds % 3600 / 60
    val seconds = totalSeconds % 60
    return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, seconds)
    else String.format("%02d:%02d", minutes, seconds)
}

fun formatDuration(ms: Int): String = formatDuration(ms.toLong())

/**
 * The inverse of [formatDuration]: "mm:ss" or "h:mm:ss" to milliseconds; text that does not
 * parse gives 0.
 */
fun String.times2Long(): Long {
    val parts = trim().split(":")
    if (parts.isEmpty() || parts.size > 3) return 0L
    var seconds = 0L
    for (part in parts) {
        val value = part.trim().toLongOrNull() ?: return 0L
        seconds = seconds * 60 + value
    }
    return seconds * 1000
}

/**
 * Masks the local part of an e-mail address, keeping its first and last character:
 * "someone@example.com" becomes "s*****e@example.com". Text without '@' is masked whole the
 * same way.
 */
fun String.hideEmailAddress(): String {
    val at = indexOf('@')
    val local = if (at < 0) this else substring(0, at)
    val domain = if (at < 0) "" else substring(at)
    val masked = when {
        local.length <= 1 -> "*"
        local.length == 2 -> "${local[0]}*"
        else -> "${local[0]}" + "*".repeat(local.length - 2) + local[local.length - 1]
    }
    return masked + domain
}
