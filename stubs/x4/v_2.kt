// Stand-in for kotlinx.coroutines under its short names: scopes, dispatchers, coroutine names and launch.
package x4

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

typealias t_2 = CoroutineScope
typealias O_2 = kotlinx.coroutines.CoroutineDispatcher
typealias s_2 = CoroutineName

object v_2 {
    fun b(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    /** launch with the compiler's default mask: bit 0 leaves out [context], bit 1 [start]. */
    @Suppress("UNCHECKED_CAST")
    fun q(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: CoroutineStart?,
        block: (CoroutineScope, Continuation<Unit>) -> Any?,
        mask: Int,
    ): Job =
        scope.launch(
            if ((mask and 1) != 0) EmptyCoroutineContext else context!!,
            if ((mask and 2) != 0) CoroutineStart.DEFAULT else start!!,
            block as suspend CoroutineScope.() -> Unit,
        )
}
