/*
 * Extension readers for protobuf-lite extendable messages that return null instead of reading an
 * absent value, for both singular and repeated extensions.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite

/**
 * Calls getExtension only when hasExtension reports the extension as set; an unset extension gives
 * null.
 */
public inline fun <M : GeneratedMessageLite.ExtendableMessage<M>, T> GeneratedMessageLite.ExtendableMessage<M>.getExtensionOrNull(extension: GeneratedMessageLite.GeneratedExtension<M, T>): T? =
    if (hasExtension(extension)) getExtension(extension) else null

/**
 * Returns null instead of reading when index is not below getExtensionCount(extension).
 */
public inline fun <M : GeneratedMessageLite.ExtendableMessage<M>, T> GeneratedMessageLite.ExtendableMessage<M>.getExtensionOrNull(
    extension: GeneratedMessageLite.GeneratedExtension<M, List<T>>,
    index: Int
): T? =
    if (index < getExtensionCount(extension)) getExtension(extension, index) else null
