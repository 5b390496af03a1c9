// Stand-in for the ad SDK: joining two strings.
package com.appodeal.ads.api

object a_2 {
    fun j(first: String, second: String): String = first + second
}
