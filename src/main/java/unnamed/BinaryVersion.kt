package unnamed

class BinaryVersion(vararg numbers: Int) : Version(*numbers) {
    companion object {
        init {
            BinaryVersion(1, 0, 3)
        }

        @JvmField
        val DEFAULT = BinaryVersion()
    }
}
