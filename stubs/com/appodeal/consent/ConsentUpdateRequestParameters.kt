// Stand-in for the ad SDK's consent library: the parameters of a consent update.
package com.appodeal.consent

open class ConsentUpdateRequestParameters(val requiredActivity: android.app.Activity)
