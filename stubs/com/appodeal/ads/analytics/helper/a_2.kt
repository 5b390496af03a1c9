// Stand-in for the ad SDK: the table from a request result's ordinal to its place (1..10) in the event's results.
package com.appodeal.ads.analytics.helper

import com.appodeal.ads.W_2
import com.appodeal.ads.analytics.models.AdUnitsEvent

object a_2 {
    @JvmField
    val `$SwitchMap$com$appodeal$ads$W_2`: IntArray =
        W_2.entries.map { AdUnitsEvent.AdUnitFinish.Result.valueOf(it.name).ordinal + 1 }.toIntArray()
}
