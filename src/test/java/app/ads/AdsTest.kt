/*
 * Tests the ad flow through the real activities under Robolectric. It covers a category tap
 * starting an interstitial load, banners preloaded and reused between screens, and a loaded
 * interstitial shown on leaving QuotesActivity. It also checks the cap on queued interstitials,
 * click handling, and what failed loads leave behind. Counters are read from preferences; a fresh
 * day starts with 20 banner shows, and the interstitial counts start at 10 shows and 3 clicks.
 * clearCache empties AdViewHelper's static banner cache before each test, since a static field
 * persists across tests; AppTest resets AdManager after each test.
 */
package app.ads

import android.content.Intent
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.category.CategoryAdapter
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.mmdts.product.R
import com.zenroro.basequotes.AppTest
import com.zenroro.basequotes.CustomApplication
import com.zenroro.basequotes.ui.DetailsActivity
import com.zenroro.basequotes.ui.MainActivity
import com.zenroro.basequotes.ui.QuotesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest : AppTest() {
    private val app get() = CustomApplication.getInstance()
    private val ads = AdManager.getInstance()
    /**
     * These are the three interstitial unit ids; the tap test checks which of them was used.
     */
    private val ids = listOf(R.string.id1, R.string.id2, R.string.id3)
    private fun n(key: String) = app.getPreferences().getInt(key, 0)
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * category_type 16 with the name Strength is what the tap on the first category sends.
     */
    private fun quotes() = Robolectric.buildActivity(QuotesActivity::class.java,
        Intent(app, QuotesActivity::class.java).putExtra("category_type", 16).putExtra("category_name", "Strength")).setup().get()
    /**
     * Idling lets the load's callbacks run on the main looper.
     */
    private fun loadAd() { ads.loadInterstitial("x"); idle() }
    private fun banner(key: String): AdView {
        AdViewHelper.loadBannerAd(R.string.id11, key, app); idle()
        // The view is attached to a throwaway parent so a destroyed banner shows up as a view that
        // lost its parent.
        return AdViewHelper.getAdView(key)!!.also { FrameLayout(app).addView(it) }
    }

    @Before
    fun clearCache() {
        (AdViewHelper::class.java.getDeclaredField("adViewCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun tapOnCategoryStartsLoadAndOpensQuotes() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.rlCategory)
        // The test waits for Room's category load, then measures and lays out the list so position
        // 0 has a holder to click.
        idleUntil { (list.adapter as CategoryAdapter).data.isNotEmpty() }
        list.measure(0, 0); list.layout(0, 0, 480, 2000)
        ads.adUnitIds.clear()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The load is already under way before any idling.
        assertTrue(ads.isLoading)
        // After the clear, the tap refills the pending ids and takes one for this load, leaving
        // two.
        assertEquals(2, ads.adUnitIds.size)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(QuotesActivity::class.java.name, next.component!!.className)
        assertEquals(16 to "Strength", next.getIntExtra("category_type", 0) to next.getStringExtra("category_name"))
        idle()
        // The single loaded ad uses the one id missing from the pending list, and finishing the
        // load clears isLoading.
        assertEquals(app.getString((ids - ads.adUnitIds).single()), ads.loadedAds.single().adUnitId)
        assertFalse(ads.isLoading)
    }

    @Test
    fun quotesBannerPreloadedAndShownDetailsShowsItsOwn() {
        Robolectric.buildActivity(MainActivity::class.java).setup(); idle()
        // Opening MainActivity alone caches the quotes banner.
        val cached = AdViewHelper.getAdView(AdViewHelper.quotesKey)
        assertNotNull(cached)
        val q = quotes()
        // QuotesActivity moves the cached view into its bannerLayout and hides its progress bar
        // instead of loading anew.
        assertSame(q.findViewById(R.id.bannerLayout), cached!!.parent)
        assertEquals(View.GONE, q.findViewById<View>(R.id.pbLoad).visibility)
        val d = Robolectric.buildActivity(DetailsActivity::class.java).setup().get(); idle()
        val box = d.findViewById<LinearLayout>(R.id.llBanner)
        assertSame(AdViewHelper.getAdView(AdViewHelper.detailsKey), box.getChildAt(0))
        assertEquals(View.VISIBLE to View.GONE, box.visibility to d.findViewById<View>(R.id.llLoad).visibility)
        // 18 out of 20 means two banner shows were counted by this point.
        assertEquals(18, n("banner_count"))
    }

    @Test
    fun backFromQuotesShowsLoadedInterstitial() {
        loadAd()
        val q = quotes()
        // Back with an ad loaded shows it: the interstitial count drops from 10 to 9, the ad
        // leaves the queue, the activity finishes, and IgnoreBooleanCallback becomes the close
        // callback.
        q.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(9, n("interstitial_count"))
        assertTrue(ads.loadedAds.isEmpty() && q.isFinishing)
        assertSame(IgnoreBooleanCallback, ads.closeCallback)
    }

    @Test
    fun upFromQuotesWithoutAdShowsNothing() {
        val q = quotes()
        // With nothing loaded, up finishes without a show: the count stays 10 and no close
        // callback is set.
        q.onSupportNavigateUp()
        assertEquals(10, n("interstitial_count"))
        assertTrue(q.isFinishing)
        assertNull(ads.closeCallback)
    }

    @Test
    fun holdsAtMostTwoInterstitials() {
        // Three loads, but the queue keeps two.
        repeat(3) { loadAd() }
        assertEquals(2, ads.loadedAds.size)
    }

    @Test
    fun secondClickOnOneAdFinishesRecordedAdActivity() {
        // The AdActivity is already running, so the second click has an activity to finish.
        val adActivity = Robolectric.buildActivity(AdActivity::class.java).setup().get()
        loadAd()
        val listener = ads.loadedAds[0].adListener
        // Both clicks are counted (3 to 1), but only the second finishes the AdActivity.
        listener.onAdClicked()
        assertFalse(adActivity.isFinishing)
        listener.onAdClicked()
        assertTrue(adActivity.isFinishing)
        assertEquals(1, n("interstitial_click_count"))
    }

    @Test
    fun failedLoadKeepsLoadingFlagPastMainLooper() {
        ads.isLoading = true
        ads.AdLoadListener(InterstitialAd(app)).onAdFailedToLoad(3)
        // The clearing runs on Dispatchers.Default after a real 10 s: only "not at once" is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        assertTrue(ads.isLoading)
        // A failed load queues nothing.
        assertTrue(ads.loadedAds.isEmpty())
    }

    @Test
    fun failedLaterBannerLoadKeepsEarlierBanner() {
        val first = banner(AdViewHelper.detailsKey)
        var calls = 0
        // The callback counts its calls; it runs once, when the later load fails.
        AdViewHelper.loadBannerAd(R.string.id11, AdViewHelper.detailsKey, app) { calls++ }
        // The stand-in never fails: take the pending load's view off the main queue, report a failure.
        val post = (MessageQueue::class.java.getDeclaredField("mMessages").apply { isAccessible = true }
            .get(Looper.getMainLooper().queue) as Message).callback
        // The first declared field of the posted Runnable holds the pending AdView. Its listener
        // is swapped for an empty one, so only the failure reported here reaches AdViewHelper.
        val later = post.javaClass.declaredFields[0].apply { isAccessible = true }.get(post) as AdView
        val listener = later.adListener
        later.adListener = AdListener()
        listener.onAdFailedToLoad(3); idle()
        // The failed load leaves the earlier banner cached, and banner_count shows only one show
        // recorded.
        assertSame(first, AdViewHelper.getAdView(AdViewHelper.detailsKey))
        assertEquals(1 to 19, calls to n("banner_count"))
    }

    @Test
    fun bannerOpenedTwiceWithin2sOrOncePastAllowanceIsDestroyed() {
        val twice = banner(AdViewHelper.quotesKey)
        // A second open within 2 s destroys the banner, which detaches it from its parent.
        twice.adListener.onAdOpened()
        assertNotNull(twice.parent)
        twice.adListener.onAdOpened()
        assertNull(twice.parent)
        // One show left: loading the next banner spends it, so its first open finds the allowance
        // gone.
        app.getPreferences().edit().putInt("banner_count", 1).commit()
        val spent = banner(AdViewHelper.detailsKey)
        spent.adListener.onAdOpened()
        assertNull(spent.parent)
        // Shows went from 1 to 0; clicks went from 5 to 2 after three opens.
        assertEquals(0 to 2, n("banner_count") to n("banner_click_count"))
    }
}
