// Stand-in for the ad SDK: what makes a result of a request; the ad server is not rebuilt, so the caller says how.
package com.appodeal.ads.networking.processors

import com.appodeal.ads.R0_2

class c_2(private val process: (R0_2) -> Any?) {
    fun a(request: R0_2): Any? = process(request)
}
