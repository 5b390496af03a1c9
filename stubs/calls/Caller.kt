// Stand-in for the Kotlin reflection library: the Java member that calls a callable.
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

    private fun receiver(): List<Class<*>> =
        if (Modifier.isStatic(member.modifiers)) emptyList() else listOf(member.declaringClass)
}
