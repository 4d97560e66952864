package com.cydaza.ironbox.utils

import unnamed.centerEllipsize as ellipsize

/**
 * Shortens the text to at most max characters by cutting its middle (see unnamed.centerEllipsize).
 */
fun centerEllipsize(text: String, max: Int, ellipsis: String = "..."): String =
    ellipsize(text, max, ellipsis)
