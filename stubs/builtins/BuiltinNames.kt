// Stand-in for the Kotlin reflection library: names of the built-in classes.
package builtins

import names.FqName

object BuiltinNames {
    object FqNames {
        fun unit(): FqName = FqName(Unit::class.qualifiedName!!)
    }

    val fqNames = FqNames
}
