// Stand-in for the Kotlin standard library under its short names: the empty list.
package S2

object u_2 {
    val a: List<Nothing> = emptyList()
}
