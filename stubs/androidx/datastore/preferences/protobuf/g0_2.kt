// Stand-in for the Kotlin reflection library: the Java members behind Kotlin callables (kotlin.reflect.jvm).
package androidx.datastore.preferences.protobuf

import kotlin.reflect.jvm.javaField
import kotlin.reflect.jvm.javaMethod

object g0_2 {
    fun D(property: reflection.Property): java.lang.reflect.Field? = property.javaField

    fun E(function: reflection.CallableFunction): java.lang.reflect.Method? = function.javaMethod
}
