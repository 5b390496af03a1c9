/*
 * Exercises DispatchTask, which takes a numeric kind and an argument and, when invoked, returns a
 * result built from that argument according to the kind. Each test builds the argument a kind
 * expects, invokes the task and checks the result, often against state kept in shared preferences
 * or in static fields. Static state written by a test is cleared after each one, and preference
 * writes that land later are awaited by polling.
 */
package app.relay

import android.os.SystemClock
import android.widget.RelativeLayout
import com.appodeal.ads.D2
import com.appodeal.ads.N
import com.appodeal.ads.analytics.models.GeneralParams
import com.appodeal.ads.storage.KeyValueStorage
import com.appodeal.ads.storage.p_2
import com.appodeal.ads.utils.session.a_2
import com.appodeal.ads.utils.session.b_2
import com.appodeal.ads.utils.session.c_2
import com.appodeal.ads.utils.session.j_2
import com.appodeal.ads.utils.session.k_2
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val storage by lazy { KeyValueStorage(context) }
    private val prefs get() = storage.j(com.appodeal.ads.storage.c_2.Default)

    /**
     * Polls every 10 ms for up to five seconds and returns quietly on timeout, leaving the failure
     * to the assertion that follows.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(10)
    }

    /**
     * Resets the static context and current state so one test's setup does not leak into the next.
     */
    @After
    fun clearSdkState() {
        com.appodeal.ads.context.g.b.a.b = null
        k_2.b.a_3.current = null
    }

    @Test
    fun kind4ReadsTheSessionState() {
        // With no context and no current state set, the params fall back to the string "null" and
        // zeros.
        val none = DispatchTask(4, com.appodeal.ads.q0_2(null))() as GeneralParams
        assertEquals(listOf("null", 0L, 0L, "null", "null", 0), none.run { listOf(sessionUuid, sessionUptimeMonoMs, appUptimeMonoMs, packageName, packageVersion, versionCode) })

        com.appodeal.ads.context.g.b.a.b = context
        // Robolectric's clock does not advance by itself, so a stamp 2000 ms in the past gives
        // exact results: 7000 is 5000 plus those 2000 ms, 2100 is 100 plus them, and 2000 is the
        // mean of the earlier copies' 1000 and 3000.
        val session = b_2(3, "uuid", 1L, 2L, 0L, 5000L, 0L, SystemClock.elapsedRealtime() - 2000, 0L)
        val earlier = listOf(session.copy(f = 1000L), session.copy(f = 3000L))
        k_2.b.a_3.current = c_2(a_2(3, 0L, 100L, 0L), session, earlier)
        val params = DispatchTask(4, com.appodeal.ads.q0_2(null))() as GeneralParams
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        assertEquals(
            listOf(3, "uuid", 7000L, 2L, 2100L, 2000L, info.packageName, info.versionName ?: "null"),
            params.run { listOf(sessionId, sessionUuid, sessionUptimeMonoMs, sessionLengthMs, appUptimeMonoMs, appSessionAverageLengthMs, packageName, packageVersion) },
        )
    }

    @Test
    fun kind8AddsAMarginedLayout() {
        val container = com.appodeal.ads.nativead.d_2(context)
        // Kind 8 puts the new layout into the container as its first child, with the same margin
        // on all four sides.
        val layout = DispatchTask(8, container)() as RelativeLayout
        assertSame(layout, container.getChildAt(0))
        val margin = com.appodeal.ads.nativead.e.a
        val params = layout.layoutParams as android.view.ViewGroup.MarginLayoutParams
        assertEquals(listOf(margin, margin, margin, margin), listOf(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin))
    }

    @Test
    fun kind10KeepsTheAudienceBucket() {
        val segments = com.appodeal.ads.segments.b_2(p_2(storage))
        // The bucket lies in 1 to 100 and is stored after the call returns, hence the wait before
        // reading it back.
        val bucket = DispatchTask(10, segments)() as Int
        assertTrue(bucket in 1..100)
        waitUntil { prefs.contains("part_of_audience") }
        assertEquals(bucket, prefs.getInt("part_of_audience", -1))
        // A second call returns the stored bucket instead of drawing a new one, and overwriting
        // the store with 42 changes what the next call returns.
        assertEquals(bucket, DispatchTask(10, segments)())
        prefs.edit().putInt("part_of_audience", 42).commit()
        assertEquals(42, DispatchTask(10, segments)())
    }

    @Test
    fun kind12StartsSessionsAndKeepsTheirHistory() {
        val interactor = j_2(com.appodeal.ads.utils.session.e_2(T.a_2(p_2(storage))), j_2.Settings(lazy { 2 }))
        // Each call starts a new session; waiting until the stored uuid matches keeps the next
        // call from running before the previous state is saved.
        fun next(): c_2 {
            val state = (DispatchTask(12, interactor)() as Result<*>).getOrThrow() as c_2
            waitUntil { prefs.getString("session_uuid", null) == state.b.b }
            return state
        }
        // The first session has id 1 and no history; later ones list earlier ids newest first, and
        // the assertions show at most two kept, the 2 given to the settings, so 2,1 becomes 3,2.
        val first = next()
        assertTrue(prefs.contains("first_ad_session_launch_time"))
        assertEquals(1 to emptyList<Any>(), first.b.a to first.c)
        val second = next()
        assertEquals(listOf(2, 1), listOf(second.b.a) + second.c.map { (it as b_2).a })
        assertEquals(first.b.b, (second.c.single() as b_2).b)
        assertEquals(listOf(2, 1), next().c.map { (it as b_2).a })
        assertEquals(listOf(3, 2), next().c.map { (it as b_2).a })

        // With the uuid removed and the stored history not valid JSON, the next session starts
        // with an empty history instead of failing.
        prefs.edit().remove("session_uuid").putString("sessions_array", "not json").commit()
        assertEquals(emptyList<Any>(), next().c)
    }

    @Test
    fun kinds13To18OpenTheFlutterChannels() {
        // A fake messenger records the handler set for each channel name, so the test can check
        // which object each channel dispatches to.
        val handlers = HashMap<String, Any?>()
        val binding = FlutterPluginBinding(object : BinaryMessenger {
            override fun setMessageHandler(channel: String, handler: Any?) {
                handlers[channel] = handler
            }
        })
        val plugins = listOf(
            13 to com.appodeal.appodeal_flutter.a_2(binding), 14 to com.appodeal.appodeal_flutter.c_2(binding),
            15 to com.appodeal.appodeal_flutter.l_2(binding), 16 to com.appodeal.appodeal_flutter.m_2(binding),
            17 to com.appodeal.appodeal_flutter.n_2(binding),
        )
        // Kinds 13 to 17 each open a method channel under the shared prefix checked below and
        // register the plugin itself as its handler.
        val channels = plugins.map { (kind, plugin) -> DispatchTask(kind, plugin)() as MethodChannel }
        assertEquals(listOf("adrevenue", "banner", "interstitial", "mrec", "rewarded").map { "appodeal_flutter/$it" }, channels.map { it.name })
        assertEquals(plugins.map { it.second }, channels.map { handlers[it.name] })

        val activity = Robolectric.buildActivity(android.app.Activity::class.java).get()
        // Kind 18 yields the activity's package name with ".flutter.share_provider" appended.
        assertEquals(activity.packageName + ".flutter.share_provider", DispatchTask(18, B.c_2(activity))())
    }

    @Test
    fun otherKindsBuildTheirResults() {
        // Kind 1 turns an array into a list, kind 2 gives an iterator over a list, and kind 3
        // returns null for the set-up activity.
        assertEquals(listOf("a", "b"), DispatchTask(1, arrayOf("a", "b"))())
        assertEquals(listOf(1), (DispatchTask(2, listOf(1))() as Iterator<*>).asSequence().toList())
        assertEquals(null, DispatchTask(3, Robolectric.buildActivity(b.j_2::class.java).setup().get())())
        val source = J0.i_2(context)
        assertSame(source, (DispatchTask(5, source)() as com.appodeal.ads.context.b_2).a)
        val nativeAd = com.appodeal.ads.nativead.a_2("title", "text", "cta", null)
        assertEquals(listOf(nativeAd, "title", "text", "cta"), (DispatchTask(6, nativeAd)() as D2).run { listOf(this.nativeAd, a, c, d) })
        var ran = false
        DispatchTask(7, N { ran = true })()
        assertTrue(ran)
        val settings = com.appodeal.ads.regulator.shared.c_2("gdpr")
        assertSame(settings, (DispatchTask(9, settings)() as com.appodeal.ads.regulator.shared.b_2).a)
        // Kind 11 builds a scope named AdpKeyValueStorage on the dispatcher supplied through the
        // lazy.
        val scope = DispatchTask(11, com.appodeal.ads.storage.m_2(lazy { Dispatchers.Default }))() as CoroutineScope
        assertEquals("AdpKeyValueStorage", scope.coroutineContext[CoroutineName]?.name)
        assertSame(Dispatchers.Default, scope.coroutineContext[kotlinx.coroutines.CoroutineDispatcher])

        // Every kind from 0 to 18 rejects a plain object with ClassCastException.
        for (kind in 0..18) {
            assertThrows(ClassCastException::class.java) { DispatchTask(kind, Any())() }
        }
        // Kind 19 hands back its argument unchanged.
        assertEquals("payload", DispatchTask(19, "payload")())
    }
}
