/*
 * Builds adaptive banner AdViews and tracks them either by key in adViewCache or in the bannerAds
 * list. loadBannerAd first asks AdLimiter whether banners may show. The caller's callback runs
 * when the banner is refused, fails or loads, so the caller can then read the view through
 * getAdView. A loaded view is cached under its key and counted as a show. Each open counts as a
 * click, and the view is destroyed and dropped once the limit is reached or when it opens twice
 * within two seconds. BannerTrackingListener applies the same rules to views kept in bannerAds.
 */
package app.ads

import android.content.Context
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.zenroro.basequotes.CustomApplication

object AdViewHelper {

    /**
     * Cache keys shared by loadBannerAd and getAdView; DetailsAdLoader reads the view stored under
     * detailsKey.
     */
    val quotesKey = "Quotes"
    val detailsKey = "details"

    /**
     * Holds one view per key; a later successful load under the same key replaces the entry.
     */
    private val adViewCache = mutableMapOf<String, AdView>()
    val bannerAds = mutableListOf<AdView>()


    private fun getAdSize() : AdSize {
        val display: Display =  (CustomApplication.getInstance().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density

        // Example: 1080 px wide at density 2.75 gives 392.7, truncated to 392 dp, the width the
        // adaptive size is computed for.
        val adWidth = (widthPixels / density).toInt()

        // The height is picked for the orientation in effect at this call.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(CustomApplication.getInstance(), adWidth)
    }

    /**
     * Returns null until a load under key has succeeded, and again after that view is removed for
     * hitting a limit.
     */
    fun getAdView(key: String) : AdView? {

        return adViewCache[key]
    }

    fun loadBannerAd(resId: Int, key: String, context: Context, callback: (()->Unit)? = null) {
        // 1: banner ads
        if (!AdLimiter.canShow(1)) {
            // The callback still runs when no request is made, so callers are not left waiting on
            // a skipped load.
            callback?.invoke()
            return
        }
        val anchor = AdView(context).apply {
            adSize = AdViewHelper.getAdSize()
            adUnitId = context.getString(resId)
            adListener = object : AdListener() {
                // Each loadBannerAd call builds its own listener, so this time is per view; 0
                // means no open seen yet.
                var firstOpenTime = 0L
                override fun onAdFailedToLoad(errorCode: Int) {
                    callback?.invoke()
                }

                override fun onAdLoaded() {
                    // this@apply is the AdView; a plain this here would be the listener.
                    adViewCache.put(key, this@apply)
                    AdLimiter.recordShow(1)
                    callback?.invoke()
                }

                override fun onAdOpened() {
                    // Each open counts as a click, and once the banner limit is hit the view is
                    // destroyed and leaves the cache.
                    AdLimiter.recordClick(1)
                    if (!AdLimiter.canShow(1)) {
                        destroy()
                        // The two-argument remove drops the entry only while it still maps to this
                        // view, so a newer view under the same key stays.
                        adViewCache.remove(key, this@apply)
                    }

                    // a second open within 2 seconds destroys the banner
                    if (firstOpenTime == 0L) {
                        firstOpenTime = System.currentTimeMillis()
                    } else {
                        val delta = System.currentTimeMillis() - firstOpenTime
                        // Example: opens at t and t+1500 ms give 1500 < 2000, so the view is
                        // destroyed; a second open at t+2500 keeps it. firstOpenTime never moves
                        // forward, so every later open is measured from the first.
                        if (delta < 2000) {
                            destroy()
                            adViewCache.remove(key, this@apply)
                        }
                    }

                }


            }

        }

        val adRequest = AdRequest.Builder().build()


        anchor.loadAd(
            adRequest
        )
    }

    /**
     * Reusable listener that nulls its callback after the first result, so the callback runs at
     * most once. Loaded views go into bannerAds rather than the key cache.
     */
    open class BannerTrackingListener(private val adView: AdView, private var callback: (()-> Unit)?) : AdListener() {
        /**
         * Time of the first open; later opens are compared with it, and it is never reset.
         */
        private var firstOpenTime = 0L
        override fun onAdFailedToLoad(errorCode: Int) {
            callback?.invoke()
            callback = null
        }

        override fun onAdLoaded() {
            callback?.invoke()
            callback = null
            // Added after the callback runs, whereas loadBannerAd caches its view before calling
            // back.
            bannerAds.add(adView)
            AdLimiter.recordShow(1)
        }

        override fun onAdOpened() {
            AdLimiter.recordClick(1)
            if (!AdLimiter.canShow(1)) {
                adView.destroy()
                bannerAds.remove(adView)
            }

            if (firstOpenTime == 0L) {
                firstOpenTime = System.currentTimeMillis()
            } else {
                val delta = System.currentTimeMillis() - firstOpenTime
                if (delta < 2000) {
                    adView.destroy()
                    bannerAds.remove(adView)
                }
            }

        }
    }


}
