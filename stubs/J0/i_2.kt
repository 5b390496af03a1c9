// Stand-in for the ad SDK: a context source that com.appodeal.ads.context.b_2 holds.
package J0

class i_2(val context: android.content.Context?)
