/*
 * Callback that hands the banner cached under detailsKey, or null, to the DetailsActivity's
 * onAdLoaded.
 */
package app.category

import app.ads.AdViewHelper
import com.zenroro.basequotes.ui.DetailsActivity

class DetailsAdLoader(private val activity: DetailsActivity) : () -> Unit {

    override fun invoke() {
        with(DetailsActivity) { activity.onAdLoaded(AdViewHelper.getAdView(AdViewHelper.detailsKey)) }
    }
}
