package unnamed

internal class PackageSourceElement(val packageFragment: PackageFragment) : CallOptions {
    /**
     * Always reports NO_SOURCE_FILE; this element never refers to a file.
     */
    override val source: SourceFile
        get() = SourceFile.NO_SOURCE_FILE

    override fun toString(): String {
        // Lists the packageFragment followed by the keys of its parts.
        return "$packageFragment: ${packageFragment.parts.keys}"
    }

}
