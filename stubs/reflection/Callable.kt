// Stand-in for the Kotlin reflection library: its callables, here the kotlin-reflect types themselves.
package reflection

typealias Callable = kotlin.reflect.KCallable<*>
typealias CallableFunction = kotlin.reflect.KFunction<*>
typealias Property = kotlin.reflect.KProperty<*>
typealias MutableProperty = kotlin.reflect.KMutableProperty<*>
typealias PropertyGetter = kotlin.reflect.KProperty.Getter<*>
typealias PropertySetter = kotlin.reflect.KMutableProperty.Setter<*>
