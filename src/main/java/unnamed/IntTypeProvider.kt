package unnamed

/**
 * Passes the given Int straight to the superclass constructor.
 */
class IntTypeProvider(value: Int) : z02<Int>(value) {

    override fun a(module: qk1): b62 {
        return module.l().F()
    }
}
