/*
 * Shows a dialog-sized rating screen that restores the last saved star count and tracks changes
 * from the bar. On commit the value is stored; ratings above 3 open this app's store page, lower
 * ones show a toast. Both of those paths set "SHOW_RATING" to 2 and close.
 */
package com.zenroro.basequotes.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import com.zenroro.basequotes.BaseActivity
import com.mmdts.product.R
import app.ads.DisplayConstants
import com.zenroro.basequotes.AppUtils

/**
 * rating
 *
 */
class RatingActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_rating
    }

    private var rating = 0
    override fun initView(savedInstanceState: Bundle?) {
        setFinishOnTouchOutside(true)
        // Sets the window to 80% of screen width, e.g. 864 px on a 1080 px screen.
        window?.attributes?.width = (DisplayConstants.screenWidth * 0.8).toInt()
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        findViewById<RatingBar>(R.id.rbRating).setOnRatingBarChangeListener(object :
            RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar?, newRating: Float, fromUser: Boolean) {
                // Truncates half stars: 3.5 becomes 3, which does not pass the store threshold.
                rating = newRating.toInt()
            }
        })
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            finish()
        }
        rating = AppUtils.getInt(this, "rating_value")
        // Setting the bar also fires the listener with the same value, so rating is unchanged.
        findViewById<RatingBar>(R.id.rbRating).rating = rating.toFloat()
        findViewById<Button>(R.id.btnCommit).setOnClickListener {
            AppUtils.putInt(this, "rating_value", rating)
            // Only 4 and 5 stars lead to the store page.
            if (rating > 3) {
                try {
                    val uri = Uri.parse("market://details?id=$packageName")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    AppUtils.putInt(this, "SHOW_RATING", 2)
                    finish()
                } catch (e: Exception) {
                    AppUtils.showToast(this, getString(R.string.commit_rating_failed))
                    e.printStackTrace()
                }
            } else {
                AppUtils.showToast(this, getString(R.string.commit_rating))
                AppUtils.putInt(this, "SHOW_RATING", 2)
                finish()
            }
        }
    }
}
