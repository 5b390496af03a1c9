// Stand-in for the Kotlin reflection library: the built-in function classes (Function1 and the like) and their invoke.
package functions

import function.FunctionDescriptor
import names.Name
import types.KotlinType
import types.Variance

class FunctionClass(val name: Name, val typeParameters: List<TypeParameter>) {
    class TypeParameter(val name: Name, val variance: Variance) {
        val defaultType: KotlinType get() = KotlinType(name)
    }

    /** The receiver that an invoke is called on: a value of this class. */
    fun receiverParameter(): KotlinType = KotlinType(name)
}

class FunctionInvokeDescriptor(
    val containingDeclaration: FunctionClass,
    val original: FunctionInvokeDescriptor?,
    val callableKind: Int,
    val isSuspend: Boolean,
) : FunctionDescriptor(Name.identifier("invoke")) {
    var hasSynthesizedParameterNames = false
}
