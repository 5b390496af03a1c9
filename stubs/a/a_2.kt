// Stand-in for kotlinx.coroutines under its short names: joining coroutine contexts.
package a

import kotlin.coroutines.CoroutineContext

object a_2 {
    fun z(first: CoroutineContext, second: CoroutineContext): CoroutineContext = first + second
}
