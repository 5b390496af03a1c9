// Stand-in for the Kotlin standard library's function type under its short name: a task run by a thread.
package f3

fun interface a_2 {
    fun a(): Any?
}
