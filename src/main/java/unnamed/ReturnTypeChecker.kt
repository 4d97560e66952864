/*
 * Function checks that pass when a function's return type equals one built-in type. Each singleton
 * supplies a lambda that picks that type from the function's own built-ins, and the description
 * names it.
 */
package unnamed

abstract class ReturnTypeChecker constructor(
    private val name: String,
    private val checker: BuiltInTypes.() -> ClassifierBase
) : FunctionCheck {
    private val description = "must return $name"

    override fun getDescription(): String = description

    override fun check(functionDescriptor: FunctionDescriptor): Boolean =
        functionDescriptor.returnType == functionDescriptor.builtIns.checker()

    object BooleanChecker : ReturnTypeChecker("Boolean", { booleanType })

    object IntChecker : ReturnTypeChecker("Int", { intType })

    object UnitChecker : ReturnTypeChecker("Unit", { unitType })
}
