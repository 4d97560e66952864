/*
 * Eight constants naming orders by time, count, media kind or dictionary.
 */
package com.cydaza.ironbox.mvp.model.bean

enum class MediaFolderSortType {
    TIME_ORDER, TIME_REVERSE, COUNT_MORE_FIRST, COUNT_LESS_FIRST, IMAGE_FIRST, AUDIO_FIRST, VIDEO_FIRST, DICTIONARY_ORDER
}
