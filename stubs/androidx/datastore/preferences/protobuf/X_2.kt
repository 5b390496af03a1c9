// Stand-in for the Kotlin reflection library: the arity of a caller.
package androidx.datastore.preferences.protobuf

object X_2 {
    fun d0(caller: calls.Caller): Int = caller.parameterTypes.size
}
