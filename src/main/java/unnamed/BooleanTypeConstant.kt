package unnamed

// Boolean constant whose type is the module's built-in boolean type
class BooleanTypeConstant(value: Boolean) : q02<Boolean>(value) {
    /**
     * The type comes from the given module, never from the held value.
     */
    override fun a(module: qk1): b62 =
        module.l().n()
}
