/*
 * Holds ten int slots plus a bit mask marking which ones were set, so getters can fall back to
 * defaults for unset slots.
 */
package unnamed

/**
 * 稀疏整数存储槽，32 位掩码含后 10 位即可（位 0–9）。
 */
class IndexedIntMap {
    private val values = IntArray(10)
    private var mask = 0

    /** 按槽索引取值（调用前须已知该槽已设置）。 */
    fun valueAt(slot: Int): Int = values[slot]

    /**
     * Each getter returns its fixed default when the slot's mask bit is clear; getSelectedInt
     * gives -1 if slot 1 was never set.
     */
    fun getSelectedInt(): Int = if (mask and (1 shl 1) != 0) values[1] else -1
    fun getEditedTypeInt(): Int = if (mask and (1 shl 7) != 0) values[7] else 65535
    fun getEditorInt(): Int = if (mask and (1 shl 4) != 0) values[4] else Int.MAX_VALUE
    fun getSyncUploadProgressInt(fallback: Int): Int =
        if (mask and (1 shl 5) != 0) values[5] else fallback

    fun has(slot: Int): Boolean = mask and (1 shl slot) != 0

    /** 将 [source] 中已设置的槽合并入本实例。 */
    fun mergeFrom(source: IndexedIntMap) {
        for (slot in 0 until 10) {
            // Only slots set in source overwrite this instance; if source has slot 2 set to 5,
            // slot 2 here becomes 5 and all others stay.
            if (source.has(slot)) {
                set(slot, source.valueAt(slot))
            }
        }
    }

    fun set(slot: Int, value: Int): IndexedIntMap {
        // Slots outside 0 to 9 are ignored; returning this allows chained calls.
        if (slot < 0 || slot >= values.size) return this
        values[slot] = value
        mask = mask or (1 shl slot)
        return this
    }

    /** 已设置槽的数量。 */
    val count: Int get() = Integer.bitCount(mask)
}
