/*
 * Models a JVM type as a primitive, an object named by its internal name, or an array, with
 * rendering done by TypeRenderer.
 */
package unnamed

public sealed class JvmType {
    public final class PrimitiveType(public val type : JvmPrimitive?) : JvmType()
    public final class ObjectType(public val internalName : String) : JvmType()
    public final class ArrayType(public val elementType : JvmType) : JvmType()

    override fun toString() = TypeRenderer.render(this)
}
