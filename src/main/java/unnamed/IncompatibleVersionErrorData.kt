package unnamed

/**
 * The actual and expected versions share the type parameter T, so both are the same kind.
 */
data class IncompatibleVersionErrorData<T : xw1>(
        val actualVersion: T,
        val expectedVersion: T,
        val filePath: String,
        val classId: ux1
)
