// Stand-in for the ad SDK: a native ad, its container and its margin.
package com.appodeal.ads.nativead

class a_2(val a: String, val c: String, val d: String, val e_2: Any?)

class d_2(context: android.content.Context) : android.widget.FrameLayout(context)

object e {
    /** The margin around a native ad's content, in pixels. */
    const val a = 8
}
