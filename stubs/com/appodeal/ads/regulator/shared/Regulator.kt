// Stand-in for the ad SDK: a regulator and its settings.
package com.appodeal.ads.regulator.shared

class c_2(val a: String)

class b_2(val a: c_2)
