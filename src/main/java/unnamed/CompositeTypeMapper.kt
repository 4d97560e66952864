package unnamed

class CompositeTypeMapper private constructor(private val first: s62, private val second: s62) : s62() {
    override fun a(): Boolean {
        return first.a() || second.a()
    }

    override fun b(): Boolean {
        return first.b() || second.b()
    }

    /**
     * Order matters: first is applied, then second to its result.
     */
    override fun d(annotations: zl1): zl1 {
        return second.d(first.d(annotations))
    }

    /**
     * first wins; second is asked only when first returns null.
     */
    override fun e(key: u52): p62? {
        return first.e(key) ?: second.e(key)
    }

    override fun f(): Boolean {
        return false
    }

    override fun g(topLevelType: u52, position: b72): u52 {
        return second.g(first.g(topLevelType, position), position)
    }

    companion object {
        @JvmStatic
        fun create(first: s62, second: s62): s62 {
            // A side reporting f() is dropped instead of wrapped; the composite itself always
            // reports false.
            if (first.f()) {
                return second
            }
            if (second.f()) {
                return first
            }
            return CompositeTypeMapper(first, second)
        }
    }
}
