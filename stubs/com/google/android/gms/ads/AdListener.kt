// Stand-in for the ad SDK: the ad service is not rebuilt; nothing is fetched, ads are blank.
package com.google.android.gms.ads

open class AdListener {
    open fun onAdLoaded() {
    }

    open fun onAdFailedToLoad(errorCode: Int) {
    }

    open fun onAdOpened() {
    }

    open fun onAdClicked() {
    }

    open fun onAdClosed() {
    }
}
