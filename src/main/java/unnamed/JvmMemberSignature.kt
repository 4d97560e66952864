/*
 * Models a JVM class member as a name plus a descriptor. Method and Field differ only in how
 * asString joins the two and in Field's destructuring support, and toString is fixed to asString
 * for both.
 */
package unnamed

sealed class JvmMemberSignature {
    abstract val name: String
    abstract val desc: String

    class Method constructor(
        override val name: String,
        override val desc: String
    ) : JvmMemberSignature() {
        /**
         * A name of "run" with desc "()V" gives "run()V".
         */
        override fun asString(): String {
            return "${name}${desc}"
        }

        /**
         * A Method never equals a Field even when both strings match, although the two compute the
         * same hash.
         */
        override fun equals(other: Any?) : Boolean = (this === other) || ((other is Method) &&
                name == other.name && desc == other.desc)

        override fun hashCode(): Int {
            return 31 * name.hashCode() + desc.hashCode()
        }
    }

    class Field constructor(
        override val name: String,
        override val desc: String
    ) : JvmMemberSignature() {
        /**
         * A name of "count" with desc "I" gives "count:I".
         */
        override fun asString(): String {
            return "${name}:${desc}"
        }

        operator fun component1(): String = name

        operator fun component2(): String = desc

        override fun equals(other: Any?) : Boolean = (this === other) || ((other is Field) &&
                name == other.name && desc == other.desc)

        override fun hashCode(): Int {
            return 31 * name.hashCode() + desc.hashCode()
        }
    }

    abstract fun asString(): String

    final override fun toString(): String = asString()
}
