/*
 * Holds a Koin scope with its parameters, taken from factory when given, otherwise from
 * createParams().
 */
package unnamed

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.scope.Scope

class ScopedInstanceHolder(koin: ModuleHost, val scope: Scope, private val factory: ParametersDefinition? = null) {
    val parameters = factory?.invoke() ?: createParams()
}
