package f.d.b.b.b.k

import android.content.Context
import android.widget.Toast
import com.zenroro.basequotes.CustomApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The app's own helpers: int preferences on CustomApplication's preferences, a short toast, and a
 * coroutine launch (null context and start take the defaults).
 */
object e_2 {
    fun J(context: Context, key: String): Int =
        CustomApplication.getInstance().getPreferences().getInt(key, 0)

    fun n0(context: Context, key: String, value: Int) {
        CustomApplication.getInstance().getPreferences().edit().putInt(key, value).apply()
    }

    fun y0(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun g0(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: CoroutineStart?,
        block: suspend CoroutineScope.() -> Unit,
        mask: Int,
        marker: Any?
    ): Job = scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, block)
}
