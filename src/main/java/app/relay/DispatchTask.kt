/*
 * Runs one of several deferred actions, chosen by kind, against payload when the object is
 * invoked, and returns that action's result; unknown kinds return the payload unchanged. Kind 0 is
 * the long-running uplink loop of a RelayBridge: it reads datagrams from the bridge's UDP socket
 * and writes them to its TCP socket as length-prefixed frames, reconnecting on a write failure,
 * until the bridge stops. The other kinds each build or read one value: a list or iterator,
 * ad-session parameters and state, a layout view, a stored audience bucket, coroutine scopes,
 * Flutter method channels and a provider authority string. Payload is cast differently for each
 * kind, so a payload of the wrong type fails with ClassCastException.
 */
package app.relay

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.os.SystemClock
import android.widget.RelativeLayout

import com.appodeal.ads.Appodeal
import com.appodeal.ads.D2
import com.appodeal.ads.N
import com.appodeal.ads.analytics.models.GeneralParams
import com.appodeal.ads.ext.asList
import com.appodeal.ads.ext.logInternal
import com.appodeal.ads.k0_2
import com.appodeal.ads.q0_2
import com.appodeal.ads.x0_2

import io.flutter.plugin.common.MethodChannel

import java.net.DatagramPacket
import java.util.Random
import java.util.UUID

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * Deferred actions selected by [kind], each working on [payload].
 */
class DispatchTask(
    val kind: Int,
    val payload: Any?,
) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        0 -> {
            val bridge = payload as RelayBridge
            val udp = bridge.udpSocket
            if (udp != null) {
                // 65535 bytes is the largest length the 2-byte prefix below can hold, so any
                // received datagram fits in buf and its length fits in the prefix.
                val buf = ByteArray(65535)
                val dp = DatagramPacket(buf, buf.size)
                // The loop exits only once running is false. stop() also closes the UDP socket, so
                // a blocked receive throws, and the catch below then skips reconnecting because
                // running is already false.
                while (bridge.running) {
                    try {
                        udp.receive(dp)
                        // These are overwritten on every datagram, so the bridge's volatile fields
                        // hold the most recent sender for other threads to read.
                        bridge.clientAddress = dp.address
                        bridge.clientPort = dp.port
                        val n = dp.length
                        // With no TCP socket the datagram is dropped. After a failed reconnect
                        // tcpSocket stays null, so later datagrams are discarded here too.
                        val s = bridge.tcpSocket ?: continue
                        val os = s.getOutputStream() ?: continue
                        // 2-byte big-endian length prefix, then the datagram
                        val frame = ByteArray(n + 2)
                        // Example: a 300-byte datagram gives frame[0] = 0x01 and frame[1] = 0x2C,
                        // since 300 = 1 * 256 + 44.
                        frame[0] = ((n shr 8) and 0xFF).toByte()
                        frame[1] = (n and 0xFF).toByte()
                        System.arraycopy(buf, 0, frame, 2, n)
                        // c ne pishem iz neskol'kih potokov odnovremenno
                        synchronized(os) {
                            os.write(frame, 0, 2 + n)
                            os.flush()
                        }
                    } catch (e: Exception) {
                        // While running, a failure here is the TCP write: the connection is gone,
                        // so it is dropped and made again once.
                        if (bridge.running && bridge.tcpSocket != null) {
                            android.util.Log.w("QuelboRelay", "tcp write failed, reconnecting: ${e.message}")
                            try { bridge.tcpSocket?.close() } catch (_: Exception) {}
                            // connectTcp either sets a new tcpSocket or sets it to null on
                            // failure, and the loop then goes on to the next receive.
                            bridge.connectTcp()
                        }
                    }
                }
            }
            Unit
        }
        1 -> (payload as Array<out Any>).asList()
        2 -> (payload as List<*>).iterator()
        3 -> {
            (payload as b.j_2).reportFullyDrawn()
            null
        }

        4 -> {
            (payload as q0_2).k
            // Package info is looked up only when a context is available. Otherwise the package
            // name and version fields below fall back to the string "null" and 0.
            val appContext = com.appodeal.ads.context.g.b.a.b
            val packageInfo = appContext?.let { context ->
                com.appodeal.ads.utils.app.a_2.g_2.getPackageInfo(context)
            }
            // When there is no current session, every numeric field becomes 0 and the UUID becomes
            // the string "null".
            com.appodeal.ads.utils.session.k_2.b.a_3.f().let { sess ->
                val sessionStart = sess?.b?.a ?: 0L
                val sessionUuid = sess?.b?.b ?: "null"
                // Time elapsed since the b.h mark is added only when that mark is nonzero. For
                // example, f = 5000, h = 1000 and elapsedRealtime 4000 give 5000 + 3000 = 8000.
                val sessionUptime =
                    sess?.let { it.b.f + (if (it.b.h == 0L) 0L else SystemClock.elapsedRealtime() - it.b.h) }
                        ?: 0L
                val sessionLength = sess?.b?.d ?: 0L
                // This follows the same rule as above but starts from the a.c total, while still
                // measuring from the b.h mark.
                val appUptime =
                    sess?.let { s -> s.a.c + (if (s.b.h == 0L) 0L else SystemClock.elapsedRealtime() - s.b.h) }
                        ?: 0L
                val sessionCount = sess?.b() ?: 0L

                // The arguments are positional, so their order must match the GeneralParams
                // constructor.
                GeneralParams(
                    x0_2.f.getId(),
                    sessionStart,
                    sessionUuid,
                    sessionUptime,
                    sessionLength,
                    appUptime,
                    sessionCount,
                    packageInfo?.packageName ?: "null",
                    packageInfo?.versionName ?: "null",
                    packageInfo?.versionCode ?: 0,
                    Appodeal.getSegmentId()
                )
            }
        }

        5 -> com.appodeal.ads.context.b_2(payload as J0.i_2)
        6 -> {
            val nativeAd = payload as com.appodeal.ads.nativead.a_2
            D2(nativeAd, nativeAd.a, nativeAd.c, nativeAd.d, nativeAd.e_2)
        }
        7 -> {
            (payload as N).a()
            Unit
        }
        8 -> {
            val container = payload as com.appodeal.ads.nativead.d_2
            // The layout fills the container, less a margin of com.appodeal.ads.nativead.e.a on
            // each side.
            val relativeLayout = RelativeLayout(container.context).apply {
                val margin = com.appodeal.ads.nativead.e.a
                layoutParams = RelativeLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    setMargins(margin, margin, margin, margin)
                }
            }
            val backgroundHoverDrawable = StateListDrawable().apply {
                // An alpha of 100 out of 255 applies to both state drawables.
                alpha = 100
                addState(
                    intArrayOf(android.R.attr.state_pressed),
                    ColorDrawable(Color.TRANSPARENT)
                )
                // A StateListDrawable uses the first state set that matches, and an empty set
                // matches every state. This fallback therefore has to be added after the pressed
                // entry.
                addState(
                    intArrayOf(),
                    ColorDrawable(Color.TRANSPARENT)
                )
            }
            relativeLayout.background = backgroundHoverDrawable
            container.addView(relativeLayout)
            // The layout is returned after it has been attached to the container.
            relativeLayout
        }

        9 -> com.appodeal.ads.regulator.shared.b_2(payload as com.appodeal.ads.regulator.shared.c_2)
        10 -> {
            val segments = payload as com.appodeal.ads.segments.b_2
            // The value -1 marks that no bucket is stored, since real buckets run from 1 to 100.
            val stored = segments.a.a.j(com.appodeal.ads.storage.c_2.Default).getInt("part_of_audience", -1)
            val existing: Int? = if (stored == -1) null else stored
            if (existing != null) {
                existing
            } else {
                // pick a random audience bucket 1..100 and persist it
                val bucket = Random().nextInt(100) + 1
                val storage = segments.a.a
                // The write is launched on the storage's scope and not awaited, so the bucket is
                // returned before it is persisted.
                storage.b.value.launch(
                    block = com.appodeal.ads.storage.i_2(storage, bucket, null, 1)
                )
                bucket
            }
        }
        11 -> {
            val dispatcher = (payload as com.appodeal.ads.storage.m_2).a.value
            // The coroutine name labels work that runs on the dispatcher held by the storage.
            CoroutineScope(dispatcher + CoroutineName("AdpKeyValueStorage"))
        }
        12 -> {
            val interactor = payload as com.appodeal.ads.utils.session.j_2
            val sessionsStore = interactor.e_2
            val maxSessions = interactor.a_3.f.value
            val storage = sessionsStore.b.b
            val defaultStore = com.appodeal.ads.storage.c_2.Default
            // Whether first_ad_session_launch_time exists decides if the stored session counters
            // are read or initialized.
            val firstLaunch: Long? =
                if (!storage.a.j(defaultStore).contains("first_ad_session_launch_time")) {
                    null
                } else {
                    storage.a.j(defaultStore).getLong("first_ad_session_launch_time", 0L)
                }
            val appSession = if (firstLaunch != null) {
                val sessionId = storage.a.j(defaultStore).getLong("session_id", 0L).toInt()
                val appUptime = storage.a.j(defaultStore).getLong("app_uptime", 0L)
                val appUptimeMonotonic = storage.a.j(defaultStore).getLong("app_uptime_m", 0L)
                com.appodeal.ads.utils.session.a_2(sessionId, appUptime, appUptimeMonotonic, firstLaunch)
            } else {
                // On first launch the store is seeded with the launch time and zeroed counters,
                // matching the zero-valued object built below.
                val now = System.currentTimeMillis()
                storage.a.j(defaultStore).edit().putLong("first_ad_session_launch_time", now)
                    .putLong("session_id", 0L).putLong("app_uptime", 0L).putLong("app_uptime_m", 0L).apply()
                com.appodeal.ads.utils.session.a_2(0, 0L, 0L, now)
            }
            // next session number; both uptimes carry over
            val initial = appSession.copy(a = appSession.a + 1)
            logInternal("SessionsInteractor", "Initial $initial")

            val storedUuid = storage.a.j(defaultStore).getString("session_uuid", null)
            val savedSession =
                if (storedUuid != null && !storedUuid.isBlank()) {
                    val sessionId = storage.a.j(defaultStore).getLong("session_id", 0L).toInt()
                    val startTs = storage.a.j(defaultStore).getLong("session_start_ts", 0L)
                    val startTsMonotonic = storage.a.j(defaultStore).getLong("session_start_ts_m", 0L)
                    val uptime = storage.a.j(defaultStore).getLong("session_uptime", 0L)
                    val uptimeMonotonic = storage.a.j(defaultStore).getLong("session_uptime_m", 0L)
                    com.appodeal.ads.utils.session.b_2(
                        sessionId, storedUuid, startTs, startTsMonotonic,
                        uptime, uptimeMonotonic, 0L, 0L, 0L
                    )
                } else {
                    null
                }
            val current: List<Any?> = if (savedSession != null) listOf(savedSession) else emptyList()
            // A missing or malformed array makes the block fail and yields null, which falls back
            // to an empty list; entries that T.a_2.E cannot restore are skipped.
            val storedSessions = runCatching {
                val raw = storage.a.j(defaultStore).getString("sessions_array", null)
                val entries: Iterable<*> = JSONArray(raw).asList()
                val sessions = ArrayList<com.appodeal.ads.utils.session.b_2>()
                for (entry in entries) {
                    val restored = T.a_2.E(entry as JSONObject)
                    if (restored != null) {
                        sessions.add(restored)
                    }
                }
                logInternal("SessionStorageInteractor", "Sessions list retrieved: $sessions")
                sessions
            }.getOrNull()
            // The saved session comes first, then the stored ones, cut to maxSessions. With a
            // limit of 3, one saved and five stored sessions give the saved one plus the first two
            // stored.
            val history = (current + (storedSessions ?: emptyList())).take(maxSessions)

            val now = System.currentTimeMillis()
            val nowMonotonic = SystemClock.elapsedRealtime()
            val uuid = UUID.randomUUID().toString()
            // The new session starts now on both the wall clock and the monotonic clock, with both
            // uptimes at zero.
            val session = com.appodeal.ads.utils.session.b_2(
                initial.a, uuid,
                now, nowMonotonic, 0L, 0L, now, nowMonotonic, 0L
            )
            val state = com.appodeal.ads.utils.session.c_2(initial, session, history)
            // Persisting the state runs on a fresh IO scope and is not awaited before the result
            // is returned.
            CoroutineScope(Dispatchers.IO + CoroutineName("ApdSessionsInteractor")).launch(
                block = k0_2(sessionsStore, state, null, 9)
            )
            Result.success(state)
        }
        13 -> {
            val plugin = payload as com.appodeal.appodeal_flutter.a_2
            // The channel name must match the one used on the Dart side. Registering the plugin as
            // handler routes calls on this channel to it, and kinds 14 to 17 repeat this pattern
            // for their own channels.
            val ch =
                MethodChannel(plugin.a.binaryMessenger, "appodeal_flutter/adrevenue")
            ch.setMethodCallHandler(plugin)
            ch
        }

        14 -> {
            val plugin = payload as com.appodeal.appodeal_flutter.c_2
            val ch =
                MethodChannel(plugin.a.binaryMessenger, "appodeal_flutter/banner")
            ch.setMethodCallHandler(plugin)
            ch
        }

        15 -> {
            val plugin = payload as com.appodeal.appodeal_flutter.l_2
            val ch =
                MethodChannel(plugin.a.binaryMessenger, "appodeal_flutter/interstitial")
            ch.setMethodCallHandler(plugin)
            ch
        }

        16 -> {
            val plugin = payload as com.appodeal.appodeal_flutter.m_2
            val ch =
                MethodChannel(plugin.a.binaryMessenger, "appodeal_flutter/mrec")
            ch.setMethodCallHandler(plugin)
            ch
        }

        17 -> {
            val plugin = payload as com.appodeal.appodeal_flutter.n_2
            val ch =
                MethodChannel(plugin.a.binaryMessenger, "appodeal_flutter/rewarded")
            ch.setMethodCallHandler(plugin)
            ch
        }

        18 -> {
            val activity = (payload as B.c_2).d()
            // For example, package com.example.app gives com.example.app.flutter.share_provider.
            activity.packageName + ".flutter.share_provider"
        }
        else -> payload
    }
}
