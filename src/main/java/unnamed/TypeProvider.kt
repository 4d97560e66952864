package unnamed

/**
 * Supplies an optional simple type; NullTypeProvider always supplies null.
 */
interface TypeProvider {
    val type: SimpleKotlinType?

    object NullTypeProvider : TypeProvider {
        override val type: SimpleKotlinType?
            get() = null
    }
}
