// Stand-in for the Kotlin reflection library: a named rule that a function must meet.
package check

import function.FunctionDescriptor

class Check(val description: String, private val rule: (FunctionDescriptor) -> Boolean) {
    fun check(function: FunctionDescriptor): Boolean = rule(function)
}
