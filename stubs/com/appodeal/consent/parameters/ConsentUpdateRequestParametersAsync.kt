// Stand-in for the ad SDK's consent library: the parameters of a consent update that runs asynchronously.
package com.appodeal.consent.parameters

import android.app.Activity
import com.appodeal.consent.ConsentUpdateRequestParameters

class ConsentUpdateRequestParametersAsync(activity: Activity) : ConsentUpdateRequestParameters(activity) {
    fun getActivity(): Activity = requiredActivity
}
