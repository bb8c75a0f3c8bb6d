/*
 * Starts QuotesActivity with a category_type extra, and for plain categories a category_name. It
 * then checks what the list shows for a category, for favourites and for the popular slice. It
 * also checks that destroying the activity releases native ads held by the adapter. The popular
 * test reads the limit and offset the activity saves in preferences and expects a second start to
 * reuse them.
 */
package com.zenroro.basequotes.ui

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.category.QuotesAdapter
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.mmdts.product.R
import com.zenroro.basequotes.AppTest
import com.zenroro.basequotes.CustomApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QuotesActivityTest : AppTest() {
    /**
     * Returns the controller rather than the activity, so a test can call setup itself or destroy
     * it later; name defaults to null for types tested without one.
     */
    private fun start(type: Int, name: String? = null) = Robolectric.buildActivity(QuotesActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), QuotesActivity::class.java)
            .putExtra("category_type", type).putExtra("category_name", name))

    private fun QuotesActivity.adapter() = findViewById<RecyclerView>(R.id.rlQuotes).adapter as QuotesAdapter

    @Test
    fun categoryListsItsQuotes() {
        val activity = start(16, "Love").setup().get()
        idleUntil { activity.adapter().data.isNotEmpty() }
        assertEquals("Love", activity.supportActionBar?.title)
        assertEquals(3, activity.adapter().data.size)
        assertTrue(activity.adapter().data.all { it.category == "Love" && it.itemType == 291 })
        assertEquals(0, activity.findViewById<LinearLayout>(R.id.llLoad).childCount)
    }

    @Test
    fun favouritesEmptyShowsTipAndHidesBanner() {
        val activity = start(17).setup().get()
        // Waits for the tip to become visible, since an empty list gives no rows to wait for.
        idleUntil { activity.findViewById<TextView>(R.id.tvTip).visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.menu_favourite), activity.supportActionBar?.title)
        assertEquals(activity.getString(R.string.no_data), activity.findViewById<TextView>(R.id.tvTip).text)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llLoad).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bannerLayout).visibility)
        assertTrue(activity.adapter().data.isEmpty())
    }

    @Test
    fun popularSliceIsPickedOnceAndKept() {
        val prefs = CustomApplication.getInstance().getPreferences()
        val first = start(18).setup().get()
        idleUntil { first.adapter().data.isNotEmpty() }
        val limit = prefs.getInt("popular_limit", 0)
        val offset = prefs.getInt("popular_offset", 0)
        // The limit is drawn from 15 to 49 and the offset from 5 to 9; with an offset of 7 the
        // first row has id 8.
        assertTrue(limit in 15 until 50 && offset in 5 until 10)
        assertEquals(limit, first.adapter().data.size)
        assertEquals(offset + 1, first.adapter().data[0].id)
        val second = start(18).setup().get()
        idleUntil { second.adapter().data.isNotEmpty() }
        assertEquals(limit, prefs.getInt("popular_limit", 0))
        // The second start must reuse the saved slice rather than draw a new one, so both lists
        // match row for row.
        assertEquals(first.adapter().data, second.adapter().data)
    }

    @Test
    fun destroyReleasesNativeAds() {
        val controller = start(16, "Love").setup()
        var destroyed = 0
        // Two layouts go in, only the first with a native ad, so a count of one shows that the ad
        // was released and the empty layout was passed over.
        controller.get().adapter().adLayouts += AdLinearLayout(controller.get()).apply {
            nativeAd = object : UnifiedNativeAd() {
                override fun destroy() { destroyed++ }
            }
        }
        controller.get().adapter().adLayouts += AdLinearLayout(controller.get())
        controller.destroy()
        assertEquals(1, destroyed)
    }
}
