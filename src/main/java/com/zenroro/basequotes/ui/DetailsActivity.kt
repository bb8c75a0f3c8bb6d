/*
 * Shows one quote passed in the launching intent, together with a banner ad, a copy button and a
 * favourite toggle. initView reads the Quote, then either reuses the banner cached under
 * detailsKey or asks AdViewHelper to load one with a DetailsAdLoader bound to this activity.
 * showAd puts the banner into llBanner and hides llLoad. Favourite taps change the Quote held in
 * initView, save it through MainViewModel and update the icon.
 */
package com.zenroro.basequotes.ui

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import app.ads.AdViewHelper
import app.category.DetailsAdLoader
import app.category.viewmodel.MainViewModel
import app.room.entity.Quote
import com.google.android.gms.ads.AdView
import com.zenroro.basequotes.BaseActivity
import com.mmdts.product.R
import com.zenroro.basequotes.AppUtils
import kotlinx.coroutines.launch

class DetailsActivity : BaseActivity() {

    val viewModel: MainViewModel by viewModels()

    companion object {
        // This public extension gives code outside the class a way to reach the private showAd.
        fun DetailsActivity.onAdLoaded(item: AdView?){
            showAd(item)
        }
    }

    /**
     * llLoad is hidden even when item is null, so a null ad still clears the placeholder while
     * llBanner stays as it was.
     */
    private fun showAd(item: AdView?) {
        item?.let { adView ->
            findViewById<LinearLayout>(R.id.llBanner).let {
                it.visibility = View.VISIBLE
            }
            findViewById<LinearLayout>(R.id.llBanner).let {
                it.addView(adView)
            }
        }
        findViewById<LinearLayout>(R.id.llLoad).visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_details
    }

    override fun initView(savedInstanceState: Bundle?) {
        val item = intent.getSerializableExtra("quote_item")
        var qItem: Quote? = null
        // Anything other than a Quote, or no extra at all, leaves qItem null. The title, text and
        // icon then keep their layout defaults, and the favourite button does nothing.
        if(item != null && item is Quote)  qItem = item
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
        }

        val cachedAdView = AdViewHelper.getAdView(AdViewHelper.detailsKey)
        if(cachedAdView == null) {
            AdViewHelper.loadBannerAd(R.string.id11, AdViewHelper.detailsKey, this@DetailsActivity.applicationContext, DetailsAdLoader(this@DetailsActivity))
        }else {
            // A view can have only one parent, so the cached banner is detached from its old
            // container before showAd adds it here. removeAllViews also clears any other children
            // of that container.
            if(cachedAdView.parent != null){
                (cachedAdView.parent as ViewGroup).removeAllViews()
            }
            showAd(cachedAdView)
        }

        qItem?.let {
            supportActionBar?.title = it.category
            findViewById<TextView>(R.id.tvQuoteDetails).text = it.quote
            if(it.favourite > 0)findViewById<ImageView>(R.id.ivFavourite).setImageResource(R.mipmap.icon_favourited)
            else findViewById<ImageView>(R.id.ivFavourite).setImageResource(R.mipmap.icon_favourite)
        }

        findViewById<ImageView>(R.id.ivCopy).setOnClickListener{
            val clipboard: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(getString(R.string.app_name), qItem?.quote)
            clipboard.setPrimaryClip(clip)
            AppUtils.showToast(this, getString(R.string.text_copied))
        }


        findViewById<ImageView>(R.id.ivFavourite).setOnClickListener{
            if(qItem != null){
                // favourite is treated as a flag: any value above 0 becomes 0, and 0 or below
                // becomes 1. For example, 3 turns into 0.
                if(qItem?.favourite ?: 0 > 0) qItem?.favourite = 0
                else qItem?.favourite = 1
                // Store the changed favourite state in the view model's scope
                viewModel.viewModelScope.launch { viewModel.updateQuote(qItem!!) }
                // Only the switch to favourite plays the pop animation, in which both scales go
                // from 1 to 1.5 and back to 1 over 300 ms.
                if(qItem!!.favourite > 0) {
                    findViewById<ImageView>(R.id.ivFavourite).setImageResource(R.mipmap.icon_favourited)
                    val scaleX: PropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.5f, 1f)
                    val scaleY: PropertyValuesHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.5f, 1f)
                    ObjectAnimator.ofPropertyValuesHolder(
                        findViewById<ImageView>(R.id.ivFavourite),
                        scaleX,
                        scaleY
                    ).setDuration(300L)
                        .start()
                }
                else findViewById<ImageView>(R.id.ivFavourite).setImageResource(R.mipmap.icon_favourite)
            }
        }
    }
}
