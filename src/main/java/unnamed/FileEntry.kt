package unnamed

/**
 * An EntryElement that also exposes a name, a hidden flag and a type.
 */
interface FileEntry : EntryElement {
    val name: ChannelContext
    fun isHidden(): Boolean
    val type: StreamHandle
}
