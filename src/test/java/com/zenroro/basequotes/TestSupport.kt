package com.zenroro.basequotes

import android.os.Looper
import app.ads.AdManager
import com.zenroro.basequotes.db.AppDatabase
import org.junit.After
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric keeps one class loader for all tests: the app's singletons outlive a test. Each test
 * class extends this, so the next test's application builds its database afresh from the asset.
 */
abstract class AppTest {
    @After
    fun resetSingletons() {
        AppDatabase.instance = null
        AdManager.getInstance().run {
            loadedAds.clear()
            isLoading = false
            closeCallback = null
        }
    }

    /** Runs the main looper (Room answers from its own threads) until the condition holds. */
    fun idleUntil(condition: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
