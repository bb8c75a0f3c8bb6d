/*
 * Drives RatingActivity's star bar and buttons, then checks the stored rating, the SHOW_RATING
 * value and whether the store page opens. Ratings of 4 and 5 go to the store page, while 3 only
 * thanks the user. commit builds a fresh activity, sets the stars and presses commit, so each test
 * turns on a single click.
 */
package com.zenroro.basequotes.ui

import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import com.mmdts.product.R
import com.zenroro.basequotes.AppTest
import com.zenroro.basequotes.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RatingActivityTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun commit(stars: Float): RatingActivity {
        val activity = Robolectric.buildActivity(RatingActivity::class.java).setup().get()
        activity.findViewById<RatingBar>(R.id.rbRating).rating = stars
        activity.findViewById<Button>(R.id.btnCommit).performClick()
        return activity
    }

    @Test
    fun showsStoredRatingAndCloses() {
        AppUtils.putInt(app, "rating_value", 2)
        val activity = Robolectric.buildActivity(RatingActivity::class.java).setup().get()
        // The bar opens on the rating stored earlier.
        assertEquals(2f, activity.findViewById<RatingBar>(R.id.rbRating).rating)
        activity.findViewById<ImageView>(R.id.ivClose).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun highRatingOpensStorePage() {
        val activity = commit(5f)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=" + app.packageName, intent.dataString)
        assertEquals(5, AppUtils.getInt(app, "rating_value"))
        assertEquals(2, AppUtils.getInt(app, "SHOW_RATING"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun highRatingWithoutStoreStaysOpen() {
        // With activity checking on, Robolectric throws for an intent that nothing can resolve, so
        // the store link fails as it would with no store app.
        shadowOf(app).checkActivities(true)
        val activity = commit(4f)
        assertEquals(app.getString(R.string.commit_rating_failed), ShadowToast.getTextOfLatestToast())
        assertEquals(4, AppUtils.getInt(app, "rating_value"))
        // A failed store launch still saves the stars but leaves SHOW_RATING at 0 and keeps the
        // screen open.
        assertEquals(0, AppUtils.getInt(app, "SHOW_RATING"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun lowRatingThanksAndCloses() {
        val activity = commit(3f)
        // Below 4 stars nothing is started; the user is thanked and SHOW_RATING is set to 2, as on
        // success.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(app.getString(R.string.commit_rating), ShadowToast.getTextOfLatestToast())
        assertEquals(3, AppUtils.getInt(app, "rating_value"))
        assertEquals(2, AppUtils.getInt(app, "SHOW_RATING"))
        assertTrue(activity.isFinishing)
    }
}
