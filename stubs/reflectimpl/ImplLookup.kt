// Stand-in for the Kotlin reflection library: a callable's callers, and a lazily computed value held by a soft reference.
package reflectimpl

import calls.Caller
import java.lang.ref.SoftReference
import java.lang.reflect.Constructor
import java.lang.reflect.Member
import kotlin.reflect.KFunction
import kotlin.reflect.jvm.javaConstructor
import kotlin.reflect.jvm.javaMethod

object ImplLookup {
    class CallableImpl(val caller: Caller, val defaultCaller: Caller?)

    // One default member per member, so that a flag set on it holds.
    private val defaults = HashMap<Member, Member?>()

    fun asCallableImpl(callable: reflection.Callable): CallableImpl? {
        val function = callable as? KFunction<*> ?: return null
        val member: Member = function.javaMethod ?: function.javaConstructor ?: return null
        val default = synchronized(defaults) { defaults.getOrPut(member) { defaultOf(member) } }
        return CallableImpl(Caller(member), default?.let(::Caller))
    }

    /** The synthetic member that fills in default arguments: name$default, or the constructor with a DefaultConstructorMarker. */
    private fun defaultOf(member: Member): Member? {
        val types = Caller(member).parameterTypes
        val candidates: List<Member> =
            if (member is Constructor<*>) {
                member.declaringClass.declaredConstructors.filter {
                    it.parameterTypes.lastOrNull()?.name == "kotlin.jvm.internal.DefaultConstructorMarker"
                }
            } else {
                member.declaringClass.declaredMethods.filter { it.name == member.name + "\$default" }
            }
        return candidates.firstOrNull {
            val all = Caller(it).parameterTypes
            all.size > types.size && all.subList(0, types.size) == types
        }
    }
}

class LazySoftValue(initialValue: Any?, private val initializer: () -> Any?) {
    private object Null

    @Volatile
    private var reference: SoftReference<Any>? = initialValue?.let { SoftReference(it) }

    operator fun invoke(): Any? {
        val held = reference?.get()
        if (held != null) return if (held === Null) null else held
        val value = initializer()
        reference = SoftReference(value ?: Null)
        return value
    }
}
