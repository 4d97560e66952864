/*
 * Four constants, the last being AUDI0_VIDEO at ordinal 3.
 */
package com.cydaza.ironbox.mvp.model.bean

enum class MediaFolderType {
    IMAGE, AUDIO, VIDEO, AUDI0_VIDEO
}
