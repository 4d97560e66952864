/*
 * Item of a sectioned audio-file list, which can also be passed between components as a
 * Parcelable. A header row is an instance whose fields other than date are all empty strings, so
 * the date alone labels the section.
 */
package com.cydaza.ironbox.mvp.model.bean

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.SectionEntity

data class AudioFileInfo(
    val date: String,
    val fileName: String,
    val lastModifiedTime: String,
    val duration: String,
    val audioPath: String
) : Parcelable, SectionEntity {
    override val isHeader: Boolean get() {
        // Example: AudioFileInfo("d", "", "", "", "") is a header, while any non-empty fileName
        // makes the same row a normal item.
        return fileName == "" && lastModifiedTime == "" && audioPath == "" && duration == ""
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written in constructor order, and createFromParcel reads back in the same order, so both
        // must change together.
        parcel.writeString(date)
        parcel.writeString(fileName)
        parcel.writeString(lastModifiedTime)
        parcel.writeString(duration)
        parcel.writeString(audioPath)
    }

    companion object CREATOR : Parcelable.Creator<AudioFileInfo> {
        override fun createFromParcel(parcel: Parcel): AudioFileInfo {
            return AudioFileInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                lastModifiedTime = parcel.readString()!!,
                duration = parcel.readString()!!,
                audioPath = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AudioFileInfo?> {
            return arrayOfNulls(size)
        }
    }
}
