// Stand-in for the ad SDK: its analytics event models.
package com.appodeal.ads.analytics.models

sealed class WaterfallType {
    data object Main : WaterfallType()

    data object Precache : WaterfallType()

    data class PostBid(val depth: Int) : WaterfallType()
}

data class GeneralAdUnitParams(
    val waterfallType: WaterfallType,
    val adType: String,
    val requestId: String,
    val status: String,
    val adUnitName: String,
    val ecpm: Double,
)

sealed class AdUnitsEvent {
    data class AdUnitFinish(val params: GeneralAdUnitParams, val result: Result) : AdUnitsEvent() {
        enum class Result { SUCCESSFUL, NOFILL, TIMEOUTREACHED, EXCEPTION, UNDEFINEDADAPTER, INCORRECTADUNIT, INVALIDASSETS, UNRECOGNIZED, CANCELED, INCORRECTCREATIVE }
    }
}

/** The session and app state sent with each event; [timestampMs] is the time it was made. */
class GeneralParams(
    val ifa: String,
    val sessionId: Number,
    val sessionUuid: String,
    val sessionUptimeMonoMs: Long,
    val sessionLengthMs: Long,
    val appUptimeMonoMs: Long,
    val appSessionAverageLengthMs: Long,
    val packageName: String,
    val packageVersion: String,
    val versionCode: Int,
    val segmentId: Long,
) {
    val timestampMs: Long = System.currentTimeMillis()
}
