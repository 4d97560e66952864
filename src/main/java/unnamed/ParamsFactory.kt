package unnamed

import org.koin.core.parameter.DefinitionParameters

/**
 * Creates parameters for injection
 */
fun createParams(): DefinitionParameters = DefinitionParameters()
