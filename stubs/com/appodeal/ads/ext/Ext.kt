// Stand-in for the ad SDK: its extension helpers.
package com.appodeal.ads.ext

import org.json.JSONArray

fun JSONArray.asList(): List<Any?> = (0 until length()).map { get(it) }

fun logInternal(tag: String, message: String) {
    android.util.Log.d(tag, message)
}
