// Stand-in for the Kotlin standard library under its short names: an array as a list.
package g3

object w_2 {
    fun <T> d(array: Array<out T>): List<T> = array.asList()
}
