// Stand-in for the ad SDK: an ad unit as the debug screen lists it.
package com.appodeal.ads.utils.debug

data class i_2(
    val index: Int,
    val position: Int,
    val name: String,
    val status: String,
    val adUnitId: String,
    val ecpm: String,
    val isPrecache: Boolean,
)
