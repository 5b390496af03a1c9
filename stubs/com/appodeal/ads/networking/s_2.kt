// Stand-in for the ad SDK: the suspend block that hands a request to its processor and gives back a Result.
package com.appodeal.ads.networking

import com.appodeal.ads.R0_2
import com.appodeal.ads.networking.processors.c_2
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class s_2(
    private val request: R0_2,
    private val original: R0_2,
    private val processor: c_2,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Result<Any?> {
    override suspend fun invoke(scope: CoroutineScope): Result<Any?> =
        runCatching { processor.a(request) }
}
