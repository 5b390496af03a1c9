// Stand-in for the Kotlin standard library under its short names: a lazy value, and a value as a successful result.
package A4

class L_2<T>(initializer: () -> T) {
    private val lazy = lazy(initializer)

    fun f(): T = lazy.value

    fun getValue(): T = lazy.value
}

object I_2 {
    fun b(value: Any?): Result<Any?> = Result.success(value)
}
