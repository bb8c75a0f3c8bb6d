/*
 * Keeps one shared AdManager that loads interstitial ads and follows activity lifecycles to track
 * the ad's full-screen activity. loadInterstitial builds an ad on the application context. Its
 * AdLoadListener stores each loaded ad in loadedAds and reports opens and clicks to AdLimiter. The
 * lifecycle callbacks keep the resumed AdActivity in adActivity so a second click on the same ad
 * can finish it, which needs the manager to be registered as the application's lifecycle
 * callbacks. closeCallback runs whenever an ad built here is closed.
 */
package app.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.zenroro.basequotes.CustomApplication
import com.mmdts.product.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdManager private constructor(): Application.ActivityLifecycleCallbacks {
    private val tag: String = this.javaClass.simpleName
    /**
     * Filled in onAdLoaded; loadInterstitial stops requesting once this holds two or more ads.
     */
    val loadedAds = java.util.ArrayList<InterstitialAd>()
    /**
     * String resource ids, so a caller resolves one with getString before passing it to
     * loadInterstitial.
     */
    val adUnitIds: MutableList<Int> = arrayListOf(
        R.string.id1, R.string.id2, R.string.id3
    )
    companion object {
        private val INSTANCE: Lazy<AdManager> = lazy {
            AdManager()
        }

        fun getInstance(): AdManager = INSTANCE.value
    }

    private var adActivity : AdActivity? = null
    private var loadCallback: ((Boolean)->Unit)? = null
    var closeCallback: ((Boolean)->Unit)? = null

    fun loadInterstitial(adUnitId: String) {
        // Example: with two ads loaded, 2 > 1 and no request is made; with zero or one, a new ad
        // is requested.
        if (loadedAds.size > 1) {
            return
        }
        val interstitialAd = InterstitialAd(CustomApplication.getInstance())
        interstitialAd.adUnitId = adUnitId
        interstitialAd.loadAd(AdRequest.Builder().build())
        interstitialAd.adListener = AdLoadListener(interstitialAd)
    }

    var isLoading = false

    /**
     * Inner, so it reaches the singleton's callbacks, isLoading, loadedAds and adActivity. One
     * listener is made per ad, so clickCount counts that ad's clicks alone.
     */
    inner class AdLoadListener(private val interstitialAd: InterstitialAd) : AdListener() {
        private var clickCount = 0

        override fun onAdFailedToLoad(i: Int) {
            loadCallback?.invoke(false)
            loadCallback = null
            // allow loading again after a 10 second back-off
            GlobalScope.launch {
                delay(10000)
                isLoading = false
            }
        }

        override fun onAdLoaded() {
            super.onAdLoaded()

            loadCallback?.invoke(true)
            loadCallback = null
            isLoading = false
            // Added only after loadCallback has run, so that callback does not yet see this ad in
            // loadedAds.
            loadedAds.add(interstitialAd)
        }

        override fun onAdClicked() {
            super.onAdClicked()
            clickCount++
            // 3: interstitial ads
            AdLimiter.recordClick(3)

            // Example: the first click only counts. The second click on the same ad finishes the
            // tracked AdActivity and clears it, so later clicks find it null.
            if (clickCount >= 2) {
                adActivity?.finish()
                adActivity = null
            }
        }

        override fun onAdOpened() {
            super.onAdOpened()

            AdLimiter.recordShow(3)
        }

        override fun onAdClosed() {
           // Passes true on every close and, unlike loadCallback, is never cleared here.
           closeCallback?.invoke(true)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Keeps the latest resumed AdActivity so a repeated click can close it. It is cleared after
        // that finish, or when it is destroyed.
        if (activity is AdActivity) {
            adActivity = activity
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Identity check, so destroying some other AdActivity leaves the tracked one in place.
        if (activity === adActivity) {
            adActivity = null
        }
    }

}
