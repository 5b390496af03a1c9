// Stand-in for the Kotlin reflection library: the Java member that calls a callable, and its arity.
package calls

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Member
import java.lang.reflect.Method
import java.lang.reflect.Modifier

class Caller(val member: Member) {
    /** The types of the arguments that a call takes, the receiver of an instance member first. */
    val parameterTypes: List<Class<*>> =
        when (member) {
            is Constructor<*> -> member.parameterTypes.toList()
            is Method -> receiver() + member.parameterTypes
            is Field -> receiver()
            else -> emptyList()
        }

    /** The number of arguments that a call takes. */
    val arity: Int get() = parameterTypes.size

    private fun receiver(): List<Class<*>> =
        if (Modifier.isStatic(member.modifiers)) emptyList() else listOf(member.declaringClass)
}
