// Stand-in for the Kotlin standard library's thread starter under its short name.
package l3

import kotlin.concurrent.thread

object E_2 {
    fun U(name: String, task: f3.a_2): Thread = thread(name = name) { task.a() }
}
