/*
 * Tests AdLimiter's daily counters together with CustomApplication.onCreate, reading the
 * preferences directly. The assertions show the day's allowances: 20 shows and 5 clicks for
 * banner, 15 and 5 for native, 10 and 3 for interstitial. restartAt stores a last-reset time and
 * reruns onCreate, so the same-day and new-day paths can both be driven.
 */
package app.ads

import com.zenroro.basequotes.AppTest
import com.zenroro.basequotes.CustomApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AdLimiterTest : AppTest() {
    private val app get() = CustomApplication.getInstance()
    private fun n(key: String) = app.getPreferences().getInt(key, 0)
    /**
     * The list holds shows then clicks for each type: banner, native, interstitial.
     */
    private fun counts() = listOf("banner", "native", "interstitial").flatMap { listOf(n(it + "_count"), n(it + "_click_count")) }

    private fun restartAt(day: Long) {
        // commit writes synchronously, so the onCreate that follows reads the new time.
        app.getPreferences().edit().putLong("to_day_time", day).commit()
        app.onCreate()
    }

    @Test
    fun countsDownPerTypeAndRefusesOnceClicksSpent() {
        for (t in 1..3) { AdLimiter.recordShow(t); AdLimiter.recordClick(t) }
        AdLimiter.recordClick(3)
        // Interstitial clicks went from 3 to 1 after two records; one remains, so it can still
        // show.
        assertEquals(listOf(19, 4, 14, 4, 9, 1), counts())
        assertTrue(AdLimiter.canShow(3))
        AdLimiter.recordClick(3)
        // The third click leaves 0, and canShow needs both counters above 0; the other types are
        // untouched.
        assertFalse(AdLimiter.canShow(3))
        assertTrue(AdLimiter.canShow(1) && AdLimiter.canShow(2))
    }

    @Test
    fun refusesOnceShowsSpent() {
        // Native starts with 15 shows: one is left after 14, and the 15th spends it.
        repeat(14) { AdLimiter.recordShow(2) }
        assertTrue(AdLimiter.canShow(2))
        AdLimiter.recordShow(2)
        assertEquals(0 to 5, n("native_count") to n("native_click_count"))
        assertFalse(AdLimiter.canShow(2))
    }

    @Test
    fun sameDayKeepsCountsNewDayRestoresThem() {
        AdLimiter.recordShow(1); AdLimiter.recordClick(3)
        // On the same day, onCreate keeps the spent counts.
        restartAt(System.currentTimeMillis())
        assertEquals(listOf(19, 5, 15, 5, 10, 2), counts())
        // A day earlier restores all six counts and moves to_day_time to now, which is checked to
        // within a minute.
        restartAt(System.currentTimeMillis() - 86_400_000)
        assertEquals(listOf(20, 5, 15, 5, 10, 3), counts())
        assertTrue(System.currentTimeMillis() - app.getPreferences().getLong("to_day_time", 0) < 60_000)
    }

    @Test
    fun newYearOnSameDayOfYearResets() {
        AdLimiter.recordShow(3)
        // Same day of the year, four years back: a check on day of year alone would see no change,
        // so the reset to 10 shows the year matters too.
        val day = Calendar.getInstance().apply {
            val d = get(Calendar.DAY_OF_YEAR)
            add(Calendar.YEAR, -4); set(Calendar.DAY_OF_YEAR, d)
        }
        restartAt(day.timeInMillis)
        assertEquals(10, n("interstitial_count"))
    }
}
