package unnamed

/**
 * Creates parameters for injection
 */
fun createParams(): ParametersHolder = ParametersHolder()
