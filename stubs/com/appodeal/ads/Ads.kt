// Stand-in for the ad SDK: its entry point, requests, ad units and the small objects that DispatchTask builds.
package com.appodeal.ads

object Appodeal {
    /** -1: no segment, as the SDK reports before a segment is matched. */
    fun getSegmentId(): Long = -1L
}

/** The SDK's state that kind 4 reads; [k] is what it was given. */
class q0_2(val k: Any?)

/** The advertising id, which Google Play services would give: the zeroed id of limited ad tracking. */
object x0_2 {
    class AdvertisingId {
        fun getId(): String = "00000000-0000-0000-0000-000000000000"
    }

    val f = AdvertisingId()
}

/** A native ad and what it was built from. */
class D2(val nativeAd: com.appodeal.ads.nativead.a_2, val a: String, val c: String, val d: String, val e: Any?)

/** An action that [a] runs. */
class N(private val action: () -> Unit) {
    fun a() = action()
}

/** An ad request; [G] the request that it follows, or null. */
class L2_2(val G: L2_2?, private val adType: String, private val requestId: String) {
    fun l(): String = adType

    fun j(): String = requestId
}

/** The ten results of an ad request. */
enum class W_2 { SUCCESSFUL, NOFILL, TIMEOUTREACHED, EXCEPTION, UNDEFINEDADAPTER, INCORRECTADUNIT, INVALIDASSETS, UNRECOGNIZED, CANCELED, INCORRECTCREATIVE }

/** An ad unit of a request's waterfall. */
class L_2(val isPrecache: Boolean, val status: String, val adUnitName: String?, val ecpm: Double, val requestResult: W_2?)

/** An ad unit's status as the debug screen shows it. */
object m1_2 {
    fun d(status: String): String = status
}

/** A request to the ad server. */
class R0_2(val path: String, val body: String)
