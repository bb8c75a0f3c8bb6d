package app.ads

import com.zenroro.basequotes.CustomApplication
import com.zenroro.basequotes.AppUtils

/**
 * Daily ad allowances: type 1 banner, 2 native, 3 interstitial. The counters live in
 * CustomApplication's preferences, which reset them each day, so they are read on every call.
 */
object AdLimiter {
    private val names = listOf("banner", "native", "interstitial")

    fun canShow(type: Int): Boolean {
        val name = names[type - 1]
        return count("${name}_count") > 0 && count("${name}_click_count") > 0
    }

    fun recordShow(type: Int) {
        takeOne("${names[type - 1]}_count")
    }

    fun recordClick(type: Int) {
        takeOne("${names[type - 1]}_click_count")
    }

    private fun count(key: String) = AppUtils.getInt(CustomApplication.getInstance(), key)

    private fun takeOne(key: String) {
        AppUtils.putInt(CustomApplication.getInstance(), key, count(key) - 1)
    }
}
