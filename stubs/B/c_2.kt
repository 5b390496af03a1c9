// Stand-in for the ad SDK's Flutter plugin: the plugin's hold on its activity.
package B

class c_2(private val activity: android.app.Activity) {
    fun d(): android.app.Activity = activity
}
