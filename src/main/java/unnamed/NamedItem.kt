package unnamed

/**
 * A Nameable whose name is exposed as a ChannelContext.
 */
interface NamedItem: Nameable {
    val name: ChannelContext
}
