/*
 * Resolves a JavaTypeParameter to a ResolvedJavaType; a null result is allowed.
 */
package unnamed

interface JavaTypeParameterResolver {

    fun resolveJavaTypeParameter(javaTypeParameter: JavaTypeParameter): ResolvedJavaType?

}
