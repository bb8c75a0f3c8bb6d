/*
 * Tests the offsets DividerItemDecoration gives rows of a three-row list. Orientation 1 puts
 * dividerSize below a row and 0 puts it to the right, the last row gets none, and orientation 2 is
 * refused.
 */
package app.category

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import app.room.entity.Category
import com.zenroro.basequotes.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DividerItemDecorationTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Starting from Rect(1, 1, 1, 1) also checks that getItemOffsets overwrites every side rather
     * than adding to it.
     */
    private fun offsets(orientation: Int, position: Int) = Rect(1, 1, 1, 1).also {
        val list = RecyclerView(app).apply { adapter = CategoryAdapter(MutableList(3) { Category(it) }) }
        DividerItemDecoration(app, orientation, false).apply { dividerSize = 7 }.getItemOffsets(it, position, list)
    }

    @Test
    fun dividerBelowOrRightOfARowButNoneAfterTheLast() {
        assertEquals(Rect(0, 0, 0, 7), offsets(1, 1))
        // Position 2 is the last of three rows, so every side is zero.
        assertEquals(Rect(), offsets(1, 2))
        assertEquals(Rect(0, 0, 7, 0), offsets(0, 0))
    }

    @Test(expected = IllegalArgumentException::class)
    fun refusesOrientation2() {
        DividerItemDecoration(app, 2, false)
    }
}
