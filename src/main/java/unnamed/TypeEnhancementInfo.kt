package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.JavaTypeQualifiers

/**
 * Qualifiers keyed by Int; a Map holds at most one entry per key.
 */
class TypeEnhancementInfo(
  val map: Map<Int, JavaTypeQualifiers>
)
