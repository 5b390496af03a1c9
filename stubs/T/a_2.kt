// Stand-in for the ad SDK: the sessions storage, holding com.appodeal.ads.storage.p_2, and a session read back from JSON.
package T

import com.appodeal.ads.utils.session.b_2
import org.json.JSONObject

class a_2(val b: com.appodeal.ads.storage.p_2) {
    companion object {
        fun E(json: JSONObject): b_2? =
            runCatching {
                b_2(
                    json.getInt("session_id"), json.getString("session_uuid"),
                    json.getLong("session_start_ts"), json.getLong("session_start_ts_m"),
                    json.getLong("session_uptime"), json.getLong("session_uptime_m"), 0L, 0L, 0L,
                )
            }.getOrNull()
    }
}
