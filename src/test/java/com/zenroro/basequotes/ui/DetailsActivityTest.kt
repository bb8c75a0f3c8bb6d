/*
 * Tests DetailsActivity opened with a Quote in the quote_item extra. It checks the shown text, the
 * title taken from the quote's category, the favourite icon for each favourite value, and copying
 * to the clipboard with a toast. It also checks that toggling favourite reaches the database, as
 * seen in a favourites list opened in QuotesActivity.
 */
package com.zenroro.basequotes.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.category.QuotesAdapter
import app.room.entity.Quote
import com.mmdts.product.R
import com.zenroro.basequotes.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DetailsActivityTest : AppTest() {
    private val quote = Quote(1, "Love grows when it is shared.", 0, "Love")

    private fun details(item: Quote) = Robolectric.buildActivity(DetailsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DetailsActivity::class.java).putExtra("quote_item", item))
        .setup().get()

    /**
     * Robolectric records the resource a drawable was made from, so icons are compared by resource
     * id.
     */
    private fun ImageView.resId() = shadowOf(drawable).createdFromResId

    @Test
    fun showsQuoteWithCategoryTitleAndIcon() {
        val activity = details(quote)
        assertEquals(quote.quote, activity.findViewById<TextView>(R.id.tvQuoteDetails).text)
        assertEquals("Love", activity.supportActionBar?.title)
        assertEquals(R.mipmap.icon_favourite, activity.findViewById<ImageView>(R.id.ivFavourite).resId())
        assertEquals(R.mipmap.icon_favourited,
            details(quote.copy(favourite = 1)).findViewById<ImageView>(R.id.ivFavourite).resId())
    }

    @Test
    fun copyPutsQuoteOnClipboard() {
        val activity = details(quote)
        activity.findViewById<ImageView>(R.id.ivCopy).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(quote.quote, clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals(activity.getString(R.string.text_copied), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun favouriteToggleIsStoredAndListed() {
        val icon = details(quote).findViewById<ImageView>(R.id.ivFavourite)
        icon.performClick()
        assertEquals(R.mipmap.icon_favourited, icon.resId())
        // category_type 17 lists favourites. The list fills from Room on another thread, hence
        // idleUntil.
        val favourites = Robolectric.buildActivity(QuotesActivity::class.java,
            Intent().putExtra("category_type", 17)).setup().get()
        val listed = favourites.findViewById<RecyclerView>(R.id.rlQuotes).adapter as QuotesAdapter
        idleUntil { listed.data.isNotEmpty() }
        // Only quote 1 is listed, now stored with favourite 1.
        assertEquals(listOf(quote.copy(favourite = 1)), listed.data)
        // The second click clears the favourite, and the same list empties without being rebuilt.
        icon.performClick()
        assertEquals(R.mipmap.icon_favourite, icon.resId())
        idleUntil { listed.data.isEmpty() }
        assertTrue(listed.data.isEmpty())
    }
}
