/*
 * Checks the AppUtils conversions that turn ad requests and ad unit results into analytics models,
 * debug listings and event parameter maps, plus the helpers that send a request through a
 * processor and find the application context.
 */
package app.util

import android.app.Activity
import com.appodeal.ads.L2_2
import com.appodeal.ads.L_2
import com.appodeal.ads.R0_2
import com.appodeal.ads.W_2
import com.appodeal.ads.analytics.models.AdUnitsEvent.AdUnitFinish.Result
import com.appodeal.ads.analytics.models.GeneralParams
import com.appodeal.ads.analytics.models.WaterfallType
import com.appodeal.ads.networking.processors.c_2
import com.appodeal.ads.utils.debug.i_2
import com.appodeal.consent.ConsentUpdateRequestParameters
import com.appodeal.consent.parameters.ConsentUpdateRequestParametersAsync
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdAnalyticsTest {
    private val request = L2_2(null, "banner", "r1")

    /**
     * Builds a unit result with ecpm 1.5; precache and the request result are the parts the tests
     * vary.
     */
    private fun unit(precache: Boolean = false, result: W_2? = W_2.SUCCESSFUL) = L_2(precache, "loaded", null, 1.5, result)

    @Test
    fun picksTheWaterfallType() {
        val params = AppUtils.createAdUnitParams(request, unit())
        assertEquals(listOf(WaterfallType.Main, "banner", "r1", "loaded", "", 1.5), params.run { listOf(waterfallType, adType, requestId, status, adUnitName, ecpm) })
        // Two levels of nesting give PostBid(2), and precache = true gives Precache for the same
        // request.
        val postBid = L2_2(L2_2(request, "banner", "r2"), "banner", "r3")
        assertEquals(WaterfallType.PostBid(2), AppUtils.createAdUnitParams(postBid, unit()).waterfallType)
        assertEquals(WaterfallType.Precache, AppUtils.createAdUnitParams(postBid, unit(precache = true)).waterfallType)
    }

    @Test
    fun mapsEachRequestResult() {
        // Each request result maps to the finish result of the same name, in the same order; a
        // null result counts as NOFILL.
        assertEquals(Result.entries.map { it.name }, W_2.entries.map { AppUtils.createAdUnitFinish(request, unit(result = it)).result.name })
        assertEquals(Result.NOFILL, AppUtils.createAdUnitFinish(request, unit(result = null)).result)
    }

    @Test
    fun listsAdUnitsForDebugging() {
        val items = listOf("""{"status":"ok","package_name":"admob:123","ecpm":"2"}""", """{"status":"ok","package_name":"admob:","ecpm":"3"}""",
            """{"status":"fail"}""", """{"status":"ok","ecpm":"4"}""").map { JSONObject(it) }
        ShadowLog.clear()
        // The item with status fail yields no entry, an empty id after the colon becomes "-1", and
        // exactly one line is logged under the checked tag.
        val units = AppUtils.toDebugAdUnits(ArrayList(items), true)
        assertEquals(listOf(i_2(0, 0, "admob", "ok", "123", "2", true), i_2(1, 1, "admob", "ok", "-1", "3", true), i_2(2, 3, "ok", "ok", "-1", "4", true)), units)
        assertEquals(1, ShadowLog.getLogsForTag("Appodeal").size)
    }

    @Test
    fun turnsGeneralParamsIntoEventParams() {
        val params = GeneralParams("ifa", 3, "uuid", 10L, 11L, 12L, 13L, "app", "1.0", 7, 9L)
        // The fourth value, 11, has no key in the map, while 10, 12 and 13 become session_uptime,
        // app_uptime and app_session_average_length.
        assertEquals(
            mapOf("ifa" to "ifa", "session_id" to 3, "session_uuid" to "uuid", "session_uptime" to 10L, "app_uptime" to 12L,
                "app_session_average_length" to 13L, "package" to "app", "package_version" to "1.0", "version_code" to 7,
                "segment_id" to 9L, "timestamp" to params.timestampMs),
            AppUtils.toEventParams(params),
        )
    }

    @Test
    fun sendsARequestThroughItsProcessor() {
        val request = R0_2("/init", "{}")
        // The processor's return value becomes a success; an exception it throws becomes a failure
        // carrying the same message.
        assertEquals("/init handled", runBlocking { AppUtils.sendRequest(request, c_2 { it.path + " handled" }) }.getOrNull())
        val failure = runBlocking { AppUtils.sendRequest(request, c_2 { throw IllegalStateException("down") }) }
        assertEquals("down", failure.exceptionOrNull()?.message)
    }

    @Test
    fun findsTheApplicationContext() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Both parameter variants resolve to the activity's application.
        for (parameters in listOf(ConsentUpdateRequestParameters(activity), ConsentUpdateRequestParametersAsync(activity))) {
            assertSame(activity.application, runBlocking { AppUtils.getApplicationContext(parameters) })
        }
    }
}
