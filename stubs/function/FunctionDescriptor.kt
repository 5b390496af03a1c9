// Stand-in for the Kotlin reflection library: a function's descriptor.
package function

import descriptors.Descriptor
import descriptors.Modality
import impl.ValueParameter
import names.Name
import visibility.Visibility

open class FunctionDescriptor(name: Name) : Descriptor(name, 1) {
    var valueParameters: List<ValueParameter> = emptyList()
    var returnType: Any? = null
    var modality: Modality = Modality.FINAL
    var visibility: Visibility? = null

    /**
     * Unlike the library's function descriptor, which keeps them, this stub drops the receivers,
     * context receivers and type parameters.
     */
    fun initialize(
        extensionReceiverParameter: Any?,
        dispatchReceiverParameter: Any?,
        contextReceiverParameters: List<Any?>,
        typeParameters: List<Any?>,
        valueParameters: List<ValueParameter>,
        returnType: Any?,
        modality: Modality,
        visibility: Visibility,
    ): FunctionDescriptor {
        this.valueParameters = valueParameters
        this.returnType = returnType
        this.modality = modality
        this.visibility = visibility
        return this
    }
}
