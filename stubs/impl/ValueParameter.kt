// Stand-in for the Kotlin reflection library: a value parameter's descriptor.
package impl

import annotations.Annotations
import descriptors.Descriptor
import descriptors.Sources
import names.Name
import types.KotlinType

class ValueParameter(
    val containingDeclaration: Descriptor,
    val original: ValueParameter?,
    val index: Int,
    val annotations: Annotations,
    name: Name,
    val type: KotlinType,
    val declaresDefaultValue: Boolean,
    val isCrossinline: Boolean,
    val isNoinline: Boolean,
    val varargElementType: KotlinType?,
    val source: Sources,
) : Descriptor(name, 0)
