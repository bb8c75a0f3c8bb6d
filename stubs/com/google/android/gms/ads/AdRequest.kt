// Stand-in for the ad SDK: the ad service is not rebuilt; nothing is fetched, ads are blank.
package com.google.android.gms.ads

class AdRequest {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
