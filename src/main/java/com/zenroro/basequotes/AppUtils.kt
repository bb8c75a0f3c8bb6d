package com.zenroro.basequotes

import android.content.Context
import android.widget.Toast

/**
 * The app's own helpers: int preferences on CustomApplication's preferences and a short toast.
 */
object AppUtils {
    fun getInt(context: Context, key: String): Int =
        CustomApplication.getInstance().getPreferences().getInt(key, 0)

    fun putInt(context: Context, key: String, value: Int) {
        CustomApplication.getInstance().getPreferences().edit().putInt(key, value).apply()
    }

    fun showToast(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
