// Stand-in for the ad SDK: the app's package information.
package com.appodeal.ads.utils.app

import android.content.Context
import android.content.pm.PackageInfo

class a_2 private constructor() {
    fun getPackageInfo(context: Context): PackageInfo? =
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0) }.getOrNull()

    companion object {
        val g_2 = a_2()
    }
}
