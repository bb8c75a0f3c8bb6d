/*
 * Adds gaps between RecyclerView items and draws the theme's list divider drawable in them. The
 * constructor reads listDivider from the context's theme and sets an 18 dp gap. getItemOffsets
 * reserves that gap after every item except the last: on the right for horizontal lists and below
 * for vertical ones. onDraw paints the drawable in those gaps. For vertical lists it leaves out
 * the last attached child and, when skipLastChildDivider is set, the child at the last position.
 */
package app.category

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import app.ads.DisplayConstants

// orientation: 0 = horizontal list, 1 = vertical list
@SuppressLint("DuplicateDivider")
internal class DividerItemDecoration(
    context: Context, orientation: Int,
    private val skipLastChildDivider: Boolean
) :
    RecyclerView.ItemDecoration() {
    /**
     * Null when the theme defines no listDivider; the gaps are then still reserved but nothing is
     * drawn.
     */
    var drawable: Drawable?
    private val orientation: Int
    /**
     * Gap in pixels, set in init. Example: at density 2.0, 18 * 2.0 + 0.5 = 36.5 truncates to 36,
     * with the + 0.5 rounding to nearest.
     */
    var dividerSize: Int
    /**
     * Always true, so the last item gets no gap and the vertical branch of onDraw draws one fewer
     * divider than there are children.
     */
    private val hideLastDivider = true

    init {
        // Index 0 matches the single entry of ATTRS.
        val a = context.obtainStyledAttributes(ATTRS)
        drawable = a.getDrawable(0)
        a.recycle()
        // Anything but 0 or 1 throws IllegalArgumentException before the field is assigned.
        require(!(orientation != 0 && orientation != 1)) { "invalid orientation" }
        this.orientation = orientation
        // 18dp converted to pixels
        dividerSize = (18f * DisplayConstants.density + 0.5f).toInt()
    }

    /**
     * The last position by adapter count gets an empty rect; parent.adapter!! throws if no adapter
     * is set.
     */
    override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
        //hide last view divider, we only add dividers in between items
        if (hideLastDivider && itemPosition == parent.adapter!!.itemCount - 1) {
            outRect.set(0, 0, 0, 0)
            return
        }
        // Horizontal lists reserve dividerSize on the right and vertical lists on the bottom.
        if (orientation == 0) {
            outRect.set(0, 0, dividerSize, 0)
        } else {
            outRect.set(0, 0, 0, dividerSize)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == 1) {
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            // Example: with 5 attached children, the loop draws under indexes 0 to 3 only.
            var childCount = parent.childCount
            if (hideLastDivider) {
                childCount--
            }
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                if (skipLastChildDivider) {
                    val viewHolder =
                        parent.getChildViewHolder(child)
                    val position = viewHolder?.layoutPosition
                        ?: -1
                    // Compares against the layout manager's item count; layoutManager!! throws if
                    // none is attached.
                    if (position == parent.layoutManager!!.itemCount - 1) {
                        continue
                    }
                }
                val params =
                    child.layoutParams as RecyclerView.LayoutParams
                // Example: a child ending at y 300 with a 10 px bottom margin and a 36 px
                // dividerSize gets a divider from 310 to 346.
                val top = child.bottom + params.bottomMargin
                val bottom = top + dividerSize
                drawable?.setBounds(left, top, right, bottom)
                drawable?.draw(c)
            }
        } else {
            // Horizontal dividers span the padded height and start past each child's right margin,
            // and every attached child gets one.
            val top = parent.paddingTop
            val bottom = parent.height - parent.paddingBottom
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val params =
                    child.layoutParams as RecyclerView.LayoutParams
                val left = child.right + params.rightMargin
                val right = left + dividerSize
                drawable?.setBounds(left, top, right, bottom)
                drawable?.draw(c)
            }
        }
    }

    companion object {

        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }
}
