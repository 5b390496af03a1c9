// Stand-in for the ad SDK: its error log.
package com.appodeal.ads.utils

object Log {
    fun log(e: Throwable) {
        android.util.Log.e("Appodeal", e.message, e)
    }
}
