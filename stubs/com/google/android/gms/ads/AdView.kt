// Stand-in for the ad SDK: the ad service is not rebuilt; nothing is fetched, ads are blank.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout

class AdView(context: Context) : FrameLayout(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null
    var adListener: AdListener = AdListener()

    // Reported later on the main thread, to the listener set by then.
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { adListener.onAdLoaded() }
    }

    // The blank ad leaves the screen.
    fun destroy() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
