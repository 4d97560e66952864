package unnamed

import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags

/**
 * 持有由 [Flags.FlagField] 创建的 [Flags.BooleanFlagField] 实例
 */
object JvmFlags {
    /**
     * Created once, on first access to JvmFlags; every reader shares it.
     */
    val IS_MOVED_FROM_INTERFACE_COMPANION: Flags.BooleanFlagField = Flags.FlagField.booleanFirst()
}
