/*
 * A resolver that never resolves: every type parameter yields null.
 */
package unnamed

object NullJavaTypeParameterResolver : JavaTypeParameterResolver {

    override fun resolveJavaTypeParameter(javaTypeParameter: JavaTypeParameter): ResolvedJavaType? = null

}
