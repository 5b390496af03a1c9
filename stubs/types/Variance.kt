// Stand-in for the Kotlin reflection library: types and the variance of type parameters.
package types

import names.Name

enum class Variance { INVARIANT, IN_VARIANCE, OUT_VARIANCE }

data class KotlinType(val classifier: Name)
