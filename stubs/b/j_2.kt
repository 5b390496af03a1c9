// Stand-in for the ad SDK: its activity.
package b

open class j_2 : android.app.Activity()
