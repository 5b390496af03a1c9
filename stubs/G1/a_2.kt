// Stand-in for the Kotlin standard library under its short names: a list of one.
package G1

object a_2 {
    fun <T> o(element: T): List<T> = listOf(element)
}
