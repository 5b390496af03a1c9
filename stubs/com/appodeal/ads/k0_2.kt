// Stand-in for the ad SDK: the suspend block that saves the sessions state; [which] picks the body.
package com.appodeal.ads

import com.appodeal.ads.utils.session.b_2
import com.appodeal.ads.utils.session.c_2
import com.appodeal.ads.utils.session.e_2
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject

class k0_2(
    private val store: e_2,
    private val state: c_2,
    completion: Continuation<*>?,
    private val which: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only body 9 exists in this stub, so any other value of which throws
        // IllegalStateException, unlike the SDK's class, which runs another of its blocks for such
        // a value.
        when (which) {
            9 -> {
                val history = JSONArray()
                state.c.filterIsInstance<b_2>().forEach { history.put(json(it)) }
                val session = state.b
                store.b.b.a.j(com.appodeal.ads.storage.c_2.Default).edit()
                    .putLong("session_id", session.a.toLong()).putLong("app_uptime", state.a.b)
                    .putLong("app_uptime_m", state.a.c).putString("session_uuid", session.b)
                    .putLong("session_start_ts", session.c).putLong("session_start_ts_m", session.d)
                    .putLong("session_uptime", session.e).putLong("session_uptime_m", session.f)
                    .putString("sessions_array", history.toString()).commit()
            }
            else -> throw IllegalStateException("no body $which")
        }
    }

    private fun json(session: b_2) =
        JSONObject().put("session_id", session.a).put("session_uuid", session.b)
            .put("session_start_ts", session.c).put("session_start_ts_m", session.d)
            .put("session_uptime", session.e).put("session_uptime_m", session.f)
}
