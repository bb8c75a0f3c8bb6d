/*
 * LinearLayout that carries an ad view, a native ad, a Boolean callback and a site string for
 * other code to set. It can also work out an anchored adaptive banner size for the current
 * orientation.
 */
package com.zenroro.basequotes.ui

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.LinearLayout
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.UnifiedNativeAd

class AdLinearLayout: LinearLayout {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    var adBanner: AdView? = null
    var nativeAd: UnifiedNativeAd? = null
    var adCallback: ((b: Boolean)-> Unit)? = null
    var adSite: String = ""

    /**
     * The width comes from adBanner once it has been laid out, and otherwise from the full screen
     * width. The pixel width is then divided by density to get dp and truncated. For example, 1080
     * px at density 2.75 gives 392.7, which is passed on as 392.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density
        var realAdWidth: Float = adBanner?.width?.toFloat() ?: 0f
        if(realAdWidth == 0f) realAdWidth = outMetrics.widthPixels.toFloat()

        val adWidth = (realAdWidth / density).toInt()

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }
}
