/*
 * Stores a version as integers, splitting the first three into major, minor and patch (-1 when
 * absent) and keeping any later numbers in extra. isAtLeast and isCompatibleWith compare only
 * major, minor and patch, while equals and hashCode also include extra, and toString walks the raw
 * array.
 */
package unnamed

/**
 * 表示一个版本号。
 */
abstract class BinaryVersion(vararg numbers: Int) {
    val numbers: IntArray = numbers
    /**
     * 版本的主版本号
     */
    val major: Int
    val minor: Int
    private val patch: Int
    private val extra: List<Int>
    init {
        // Missing parts default to -1, e.g. BinaryVersion(2) has minor and patch -1. Numbers past the
        // third go to extra.
        this.major = numbers.getOrNull(0) ?: -1
        this.minor = numbers.getOrNull(1) ?: -1
        this.patch = numbers.getOrNull(2) ?: -1
        this.extra = if (numbers.size > 3)
            numbers.asList().subList(
                3,
                numbers.size).toList()
        else emptyList<Int>()
    }


    /**
     * 如果该版本大于或等于指定的 major、minor 和 patch 版本，则返回 true.
     *
     * 版本的“大于”判断基于 major、minor 或 patch 的数字较高.
     */
    fun isAtLeast(major: Int, minor: Int, patch: Int): Boolean {
        if (this.major > major) {
            return true
        } else if (this.major < major) {
            return false
        } else if (this.minor > minor) {
            return true
        } else if (this.minor < minor) {
            return false
        } else {
            // Ties on major and minor fall to patch, e.g. 1.2.3 checked against (1, 2, 3) gives
            // true; extra is never compared.
            return this.patch >= patch
        }
    }

    fun isAtLeast(version: BinaryVersion): Boolean {
        return this.isAtLeast(version.major, version.minor, version.patch)
    }

    /**
     * 如果此版本可以与指定版本一起使用，则返回 true.
     */
    fun isCompatibleWith(ourVersion: BinaryVersion): Boolean {
        // Below major 1, minor must match exactly, so 0.3 fits 0.3 but not 0.4; otherwise minor
        // may not exceed ourVersion's, so 1.2 fits 1.5 but not 1.1.
        return if (this.major == 0)
            ourVersion.major == 0 && this.minor == ourVersion.minor
        else
            this.major == ourVersion.major && this.minor <= ourVersion.minor

    }

    override fun equals(other: Any?): Boolean {
        // Exact class match, so two different subclasses with the same numbers are unequal.
        if (other == null || this.javaClass != other.javaClass) {
            return false
        } else {
            val otherVersion = other as BinaryVersion
            return this.major == otherVersion.major && this.minor == otherVersion.minor && this.patch == otherVersion.patch && this.extra == otherVersion.extra
        }
    }

    override fun hashCode(): Int {
        var result = this.major
        result += 31 * result + this.minor
        result += 31 * result + this.patch
        result += 31 * result + this.extra.hashCode()
        return result
    }

    override fun toString(): String {
        val list = ArrayList<Int>()
        for (number in numbers) {
            // Stops at the first -1, so (1, -1, 3) prints "1"; an empty array or a leading -1
            // prints "unknown".
            if (number == -1) {
                break
            }
            list.add(number)
        }
        return if (list.isEmpty()) {
            "unknown"
        } else {
            list.joinToString(".")
        }
    }
}
