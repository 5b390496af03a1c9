// Stand-in for the ad SDK: app sessions, their store and the current state.
package com.appodeal.ads.utils.session

/** The app's session: [a] id, [b] app uptime, [c] app uptime (monotonic), [d] first launch time. */
data class a_2(val a: Int, val b: Long, val c: Long, val d: Long)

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

/** The sessions store, [b] its storage holder. */
class e_2(val b: T.a_2)

/** The sessions interactor: its store and settings. */
class j_2(val e_2: e_2, val a_3: Settings) {
    /** [f]: the most sessions kept, made when first asked for. */
    class Settings(val f: Lazy<Int>)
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
