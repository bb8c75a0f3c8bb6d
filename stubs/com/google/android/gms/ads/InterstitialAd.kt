// Stand-in for the ad SDK: the ad service is not rebuilt; nothing is fetched, ads are blank.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener = AdListener()
    var isLoaded = false
        private set

    // Reported later on the main thread, to the listener set by then.
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            isLoaded = true
            adListener.onAdLoaded()
        }
    }

    fun show() {
        adListener.onAdOpened()
        adListener.onAdClosed()
    }
}
