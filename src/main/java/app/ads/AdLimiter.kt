package app.ads

import com.zenroro.basequotes.CustomApplication

/**
 * Daily ad allowances: type 1 banner, 2 native, 3 interstitial. The counters live in
 * CustomApplication's preferences, which reset them each day, so they are read on every call.
 */
object AdLimiter {
    private val names = listOf("banner", "native", "interstitial")

    fun canShow(type: Int): Boolean {
        val prefs = CustomApplication.getInstance().getPreferences()
        val name = names[type - 1]
        return prefs.getInt("${name}_count", 0) > 0 && prefs.getInt("${name}_click_count", 0) > 0
    }

    fun recordShow(type: Int) {
        takeOne("${names[type - 1]}_count")
    }

    fun recordClick(type: Int) {
        takeOne("${names[type - 1]}_click_count")
    }

    private fun takeOne(key: String) {
        val prefs = CustomApplication.getInstance().getPreferences()
        prefs.edit().putInt(key, prefs.getInt(key, 0) - 1).apply()
    }
}
