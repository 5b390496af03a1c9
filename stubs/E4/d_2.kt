// Stand-in for kotlinx.coroutines under its short names: the IO dispatcher.
package E4

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

object d_2 {
    val c: CoroutineDispatcher get() = Dispatchers.IO
}
