/*
 * Holds one code-table entry and lets it pass between Android components as a Parcel, writing and
 * reading its nine fields in one fixed order.
 */
package com.cydaza.ironbox.mvp.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * code表数据
 */
data class CodeInfo(
    val iconBase64: String,
    val title: String,
    val accountNumber: String,
    val password: String,
    val applicationName: String,
    val link: String,
    val note: String,
    var Id: Long = 0,
    val packageName: String = ""
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, and a null string comes back as
     * an empty string.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString() ?: "",
        source.readLong(),
        source.readString() ?: ""
    )

    /**
     * Adding or reordering a field here needs the same change in the Parcel constructor, or values
     * shift into the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(iconBase64)
        writeString(title)
        writeString(accountNumber)
        writeString(password)
        writeString(applicationName)
        writeString(link)
        writeString(note)
        writeLong(Id)
        writeString(packageName)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for it when
         * rebuilding a CodeInfo.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CodeInfo> = object : Parcelable.Creator<CodeInfo> {
            override fun createFromParcel(source: Parcel): CodeInfo = CodeInfo(source)
            override fun newArray(size: Int): Array<CodeInfo?> = arrayOfNulls(size)
        }
    }
}
