// Stand-in for the ad SDK: app sessions, their store and the current state.
package com.appodeal.ads.utils.session

import A4.L_2

/** The app's session: [a] id, [b] app uptime, [c] app uptime (monotonic), [d] first launch time. */
data class a_2(val a: Int, val b: Long, val c: Long, val d: Long) {
    companion object {
        /** copy() with the compiler's default mask: a set bit leaves that argument out and keeps [session]'s value; d is kept. */
        fun a(session: a_2, id: Int, appUptime: Long, appUptimeMonotonic: Long, mask: Int): a_2 =
            a_2(
                if ((mask and 1) != 0) session.a else id,
                if ((mask and 2) != 0) session.b else appUptime,
                if ((mask and 4) != 0) session.c else appUptimeMonotonic,
                session.d,
            )
    }
}

/** A session: id, uuid, start, start (monotonic), uptime, uptime (monotonic), resume, resume (monotonic), pause. */
data class b_2(
    val a: Int,
    val b: String,
    val c: Long,
    val d: Long,
    val e: Long,
    val f: Long,
    val g: Long,
    val h: Long,
    val i: Long,
)

/** The sessions state: [a] the app session, [b] the current session, [c] the earlier sessions. */
data class c_2(val a: a_2, val b: b_2, val c: List<*>) {
    /** The average monotonic uptime of the earlier sessions, 0 without any. */
    fun b(): Long = c.filterIsInstance<b_2>().map { it.f }.average().let { if (it.isNaN()) 0L else it.toLong() }
}

/** The sessions store, [b] its storage holder (a T.a_2). */
class e_2(val b: Any)

/** The sessions interactor: its store and settings. */
class j_2(val e_2: e_2, val a_3: Settings) {
    /** [f]: an A4.L_2 of the most sessions kept. */
    class Settings(val f: Any)
}

/** The sessions service: [b] its instance, [a_3] the current state. */
class k_2 private constructor() {
    class State {
        @Volatile
        var current: c_2? = null

        fun f(): c_2? = current
    }

    val a_3 = State()

    companion object {
        val b = k_2()
    }
}
