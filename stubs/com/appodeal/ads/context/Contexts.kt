// Stand-in for the ad SDK: the application context that it keeps.
package com.appodeal.ads.context

import android.content.Context

class g private constructor() {
    class Contexts {
        @Volatile
        var b: Context? = null
    }

    val a = Contexts()

    companion object {
        val b = g()
    }
}

class b_2(val a: J0.i_2)
