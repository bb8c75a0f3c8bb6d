/*
 * Drives MainActivity under Robolectric and checks what starting it leaves behind: display
 * metrics, ad counters and the shared database, the category rows, the once-a-day reset of the
 * popular slice, the delayed rating prompt and the drawer actions. Most tests build a fresh
 * activity with start or their own controller. They read results from the application's
 * preferences, the list adapter, or the shadow's record of started activities. Preferences persist
 * between starts within one test, which the daily-reset and rating tests rely on.
 */
package com.zenroro.basequotes.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.ads.DisplayConstants
import app.category.CategoryAdapter
import com.google.android.material.navigation.NavigationView
import com.mmdts.product.R
import com.zenroro.basequotes.AppTest
import com.zenroro.basequotes.CustomApplication
import com.zenroro.basequotes.db.AppDatabase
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {
    /**
     * A getter rather than a stored value, so each read goes back to the application instance
     * current at that moment.
     */
    private val prefs get() = CustomApplication.getInstance().getPreferences()

    /**
     * setup runs create, start and resume, so each call yields a newly resumed activity over the
     * same preferences.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun startFillsMetricsCountersAndDatabase() {
        assertTrue(DisplayConstants.metricsLoaded)
        assertTrue(DisplayConstants.density > 0)
        assertEquals(20, prefs.getInt("banner_count", 0))
        assertEquals(3, prefs.getInt("interstitial_click_count", 0))
        assertTrue(prefs.getLong("to_day_time", 0) > 0)
        assertTrue(AppDatabase.instance === CustomApplication.getInstance().database)
    }

    @Test
    fun listsCategoryRows18To32WithCounts() {
        val activity = start()
        val list = activity.findViewById<RecyclerView>(R.id.rlCategory)
        val adapter = list.adapter as CategoryAdapter
        // Rows load asynchronously; idleUntil is given the condition that the adapter holds data
        // before anything is checked.
        idleUntil { adapter.data.isNotEmpty() }
        // Fifteen rows, ids 18 through 32 in order, the first being Strength.
        assertEquals((18..32).toList(), adapter.data.map { it.id })
        assertEquals("Strength", adapter.data[0].categoryName)
        assertEquals(activity.getString(R.string.app_name), activity.supportActionBar?.title)
        // A RecyclerView binds no view holders until it is measured and laid out, so without this
        // the lookup below would return null.
        list.measure(0, 0); list.layout(0, 0, 480, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Strength", row.findViewById<TextView>(R.id.tvCategoryTitle).text.toString())
        assertEquals("5", row.findViewById<TextView>(R.id.tvCategoryCount).text.toString())
        assertEquals(1, list.itemDecorationCount)
    }

    @Test
    fun popularSliceResetOncePerDay() {
        AppUtils.putInt(RuntimeEnvironment.getApplication(), "popular_limit", 20)
        AppUtils.putInt(RuntimeEnvironment.getApplication(), "popular_offset", 7)
        // A to_day exactly 24 hours old makes the next start count as a new day.
        prefs.edit().putLong("to_day", System.currentTimeMillis() - 86_400_000L).apply()
        start()
        assertEquals(0, prefs.getInt("popular_limit", -1))
        assertEquals(0, prefs.getInt("popular_offset", -1))
        // It is still the same day, so this value should survive the second start.
        AppUtils.putInt(RuntimeEnvironment.getApplication(), "popular_limit", 20)
        start()
        assertEquals(20, prefs.getInt("popular_limit", 0))
    }

    @Test
    fun ratingPromptOpensOnLaterStartOnly() {
        val first = start()
        // The prompt is posted with a delay; two seconds of looper time lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(prefs.getBoolean("IS_SHOW_RATING", false))
        assertNull(shadowOf(first).nextStartedActivity)
        val later = start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(RatingActivity::class.java.name, shadowOf(later).nextStartedActivity.component?.className)
    }

    @Test
    fun drawerItems() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val drawer = activity.findViewById<DrawerLayout>(R.id.dlContainer)
        val menu = activity.findViewById<NavigationView>(R.id.navView).menu
        drawer.openDrawer(GravityCompat.START, false)
        var closing = false
        // Records whether the last state change was to settling; after the back key this means the
        // drawer has begun closing.
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) { closing = newState == DrawerLayout.STATE_SETTLING }
        })
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertTrue(closing && !activity.isFinishing)
        menu.performIdentifierAction(R.id.navRate, 0)
        assertEquals(RatingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // With a stored rating of 4, the same item skips the prompt and opens the store page
        // instead.
        AppUtils.putInt(activity, "rating_value", 4)
        menu.performIdentifierAction(R.id.navRate, 0)
        assertEquals(Uri.parse("market://details?id=" + activity.packageName), shadowOf(activity).nextStartedActivity.data)
        menu.performIdentifierAction(R.id.navPrivacy, 0)
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        menu.performIdentifierAction(R.id.navPopular, 0)
        assertEquals(18, shadowOf(activity).nextStartedActivity.getIntExtra("category_type", 0))
        // Pausing and resuming must leave the category entry checked, whatever item was pressed
        // last.
        controller.pause().resume()
        assertEquals(R.id.navCategory, activity.findViewById<NavigationView>(R.id.navView).checkedItem?.itemId)
        menu.performIdentifierAction(R.id.navExit, 0)
        assertTrue(activity.isFinishing)
    }
}
