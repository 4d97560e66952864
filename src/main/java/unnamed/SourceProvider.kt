package unnamed

/**
 * Call options plus an accessor for a SourceValue.
 */
interface SourceProvider : CallOptions {
    fun source(): SourceValue
}
