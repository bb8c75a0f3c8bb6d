/*
 * Checks that leaving QuotesActivity by the back key or by up navigation goes through
 * onBeforeFinish, while a volume key leaves the activity open. start builds the activity with the
 * Strength category extras and then queues one InterstitialAd as the marker. One test covers both
 * exits, each on a freshly started activity.
 */
package com.zenroro.basequotes

import android.content.Intent
import android.view.KeyEvent
import app.ads.AdManager
import com.google.android.gms.ads.InterstitialAd
import com.zenroro.basequotes.ui.QuotesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest : AppTest() {
    private val ads get() = AdManager.getInstance().loadedAds

    // onBeforeFinish takes the queued interstitial off loadedAds: an empty queue shows it ran.
    private fun start(): QuotesActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, QuotesActivity::class.java)
            .putExtra("category_type", 16).putExtra("category_name", "Strength")
        return Robolectric.buildActivity(QuotesActivity::class.java, intent).setup().get()
            .also { ads += InterstitialAd(app) }
    }

    private fun QuotesActivity.key(code: Int) = onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code))

    @Test
    fun backKeyAndUpLeaveThroughOnBeforeFinishVolumeKeyStays() {
        val a = start()
        // Volume up is not treated as leaving: the activity stays open and the ad stays queued.
        a.key(KeyEvent.KEYCODE_VOLUME_UP)
        assertFalse(a.isFinishing)
        assertEquals(1, ads.size)
        a.key(KeyEvent.KEYCODE_BACK)
        assertTrue(a.isFinishing)
        assertTrue(ads.isEmpty())
        // A new activity is needed because the first is finishing; start queues a fresh ad, since
        // the queue was emptied.
        val b = start()
        b.onSupportNavigateUp()
        assertTrue(b.isFinishing)
        assertTrue(ads.isEmpty())
    }
}
