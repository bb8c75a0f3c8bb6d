// Stand-in for the ad SDK: the ad service is not rebuilt; nothing is fetched, ads are blank.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    fun initialize(context: Context, listener: () -> Unit) {
        listener()
    }
}
