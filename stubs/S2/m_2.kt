// Stand-in for the Kotlin standard library under its short names: joining lists and taking the first items.
package S2

object m_2 {
    fun <T> k0(first: Collection<T>, second: Iterable<T>): List<T> = first + second

    fun <T> t0(count: Int, list: Iterable<T>): List<T> = list.take(count)
}
