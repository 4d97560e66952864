package unnamed

class g12(value: String) : q02<String>(value) {
    override fun a(module: qk1): b62 =
            module.l().Y()

    /**
     * Wraps the value in double quotes, e.g. abc prints as "abc".
     */
    override fun toString(): String = "\"${b()}\""
}
