/*
 * Tests the load-more footer on a category list. It checks when the footer row appears or is
 * removed, from which statuses a click or tryLoadMore starts a load, and that the default view
 * shows exactly one child per status. module() wraps a fresh CategoryAdapter, records each insert,
 * remove and change notification as "+p", "-p" or "~p", and records the status each onLoadMore
 * call sees.
 */
package app.adapter.loadmore

import android.app.Activity
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.loadmore.view.DefaultLoadMoreView
import app.adapter.loadmore.view.LoadMoreStatus.*
import app.category.CategoryAdapter
import app.room.entity.Category
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenroro.basequotes.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoadMoreModuleTest : AppTest() {
    /**
     * Each entry is a notification type and position; for example, "+3" is a row inserted after
     * three data rows.
     */
    private val events = mutableListOf<String>()
    private val loads = mutableListOf<Any>()
    private lateinit var adapter: CategoryAdapter

    /**
     * The observer is registered before the load-more listener is set, so the footer insertion
     * triggered by setting the listener is recorded. The adapter is kept so a test can attach it
     * to a RecyclerView.
     */
    private fun module(rows: Int = 3) = LoadMoreModule(CategoryAdapter(MutableList(rows) { Category(it) }).also {
        adapter = it
        it.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(p: Int, n: Int) { events += "+$p" }
            override fun onItemRangeRemoved(p: Int, n: Int) { events += "-$p" }
            override fun onItemRangeChanged(p: Int, n: Int) { events += "~$p" }
        })
    }).apply {
        setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() { loads += loadMoreStatus }
        })
    }

    /**
     * Any View serves here; the click listener acts only on the module.
     */
    private fun LoadMoreModule.click() = LoadMoreClickListener(this).onClick(View(RuntimeEnvironment.getApplication()))

    @Test
    fun listenerAddsCompleteRowAndClickRetriesFromFail() {
        val m = module()
        // Three rows plus a listener give a footer at position 3 in Complete.
        assertEquals(listOf("+3"), events)
        assertEquals(Complete, m.loadMoreStatus)
        m.loadMoreStatus = Fail
        // From Fail, a click retries: the listener sees Loading and the footer row is redrawn,
        // which shows up as ~3.
        m.click()
        assertEquals(listOf(Loading), loads)
        assertEquals(listOf("+3", "~3"), events)
    }

    @Test
    fun rowOnlyWithDataAndDisableRemovesIt() {
        // With no rows, setting the listener inserts no footer.
        module(0)
        assertEquals(listOf<String>(), events)
        module().setEnableLoadMore(false)
        // These events come from the second module: +3 when the listener adds the footer, -3 when
        // disabling removes it.
        assertEquals(listOf("+3", "-3"), events)
    }

    @Test
    fun tryLoadMoreStartsOneLoadOnlyAtTheEnd() {
        val m = module()
        // Position 2 is a data row, so nothing loads. Position 3 is the footer and starts a load,
        // and the repeat at 3 finds Loading and starts none.
        m.tryLoadMore(2)
        assertEquals(Complete, m.loadMoreStatus)
        m.tryLoadMore(3)
        m.tryLoadMore(3)
        assertEquals(listOf(Loading), loads)
        // Unlike a click, tryLoadMore notified no row change.
        assertEquals(listOf("+3"), events)
    }

    @Test
    fun clickLoadsFromCompleteIgnoresLoadingAndEnd() {
        val m = module()
        // The second click finds Loading and does nothing.
        m.click()
        m.click()
        assertEquals(listOf(Loading), loads)
        m.loadMoreStatus = End
        // End ignores clicks as well.
        m.click()
        assertEquals(listOf(Loading), loads)
        assertEquals(listOf("+3", "~3"), events)
    }

    @Test
    fun attachedAdapterPostsTheLoad() {
        val m = module()
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rv = RecyclerView(a).apply { layoutManager = LinearLayoutManager(a) }
        a.setContentView(rv)
        // Once the adapter is attached to a RecyclerView, the load is posted instead of run at
        // once, so loads stays empty until the main looper is idled.
        rv.adapter = adapter
        m.tryLoadMore(3)
        assertEquals(listOf<Any>(), loads)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Loading), loads)
    }

    @Test
    fun binderShowsExactlyOneViewPerStatus() {
        val app = RuntimeEnvironment.getApplication()
        val h = BaseViewHolder(LayoutInflater.from(app)
            .inflate(com.chad.library.R.layout.brvah_quick_view_load_more, FrameLayout(app), false))
        val b = DefaultLoadMoreView()
        val views = listOf(b.loadingView(h), b.loadCompleteView(h), b.loadFailView(h), b.loadEndView(h))
        val order = listOf(Loading, Complete, Fail, End)
        for (s in order) {
            b.visibleLoadMoreBinder(h, s)
            // For Fail, for example, the expected visibilities are GONE, GONE, VISIBLE, GONE, in
            // the same order as views.
            assertEquals(order.map { if (it == s) View.VISIBLE else View.GONE }, views.map { it.visibility })
        }
    }
}
