// Stand-in for the ad SDK: the segments service, holding the storage.
package com.appodeal.ads.segments

class b_2(val a: com.appodeal.ads.storage.p_2)
