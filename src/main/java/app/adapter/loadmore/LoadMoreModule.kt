package app.adapter.loadmore

import app.adapter.loadmore.view.LoadMoreStatus
import app.adapter.loadmore.view.LoadMoreViewBinder
import f.b.a.a.a.d_2
import f.b.a.a.a.g.h_2

open class LoadMoreModule {
    private var adapter: d_2<*, *>
    private var enableLoadMore: Boolean = false
    private var preloadEnabled: Boolean = false
    private var preloadCount: Int = 0
    private var hasMore: Boolean = false
    private var autoLoadMore: Boolean = false
    /**
     * This is read by tryLoadMore, showLoading and the click listener, so it must be set before
     * any of them run.
     */
    lateinit var loadMoreStatus: LoadMoreStatus
    private lateinit var loadMoreView: LoadMoreViewBinder
    private var loadMoreListener: h_2? = null

    constructor(adapter: d_2<*, *>) {
        this.adapter = adapter
    }

    /**
     * A load starts only when loading is possible, the status is Complete, and the position is
     * within preloadCount of adapter.a(). For example, if adapter.a() is 20 and preloadCount is 3,
     * the position must be 17 or more.
     */
    fun tryLoadMore(position: Int) {
        if (!enableLoadMore
                || !canLoadMore()
                || position < adapter.a() - preloadCount
                || loadMoreStatus != LoadMoreStatus.Complete
                || loadMoreStatus == LoadMoreStatus.Loading) {
            return
        }
        if (!autoLoadMore) {
            return
        }
        invokeLoadMore()
    }

    /**
     * Returns -1 when adapter.s() is true, otherwise the size of adapter.c.
     */
    private fun getLoadMoreViewPosition(): Int {
        return if (adapter.s()) {
            -1
        } else adapter.c.size
    }

    /**
     * Returns false with no listener, no more data, or an empty adapter.c.
     */
    private fun canLoadMore(): Boolean {
        return if (loadMoreListener == null || !hasMore
                || adapter.c.isEmpty()) {
            false
        } else true
    }

    /**
     * The status is set to Loading before the callback, so repeated calls return early until it
     * changes.
     */
    private fun invokeLoadMore() {
        loadMoreStatus = LoadMoreStatus.Loading
        val recyclerView = adapter.o
        if (recyclerView != null) {
            // View.post runs the callback from a later main-thread message, not during the current
            // call.
            recyclerView.post { loadMoreListener?.a() }
        } else {
            loadMoreListener?.a()
        }
    }

    /**
     * An early return when already Loading stops a second load from starting.
     */
    fun showLoading() {
        if (loadMoreStatus == LoadMoreStatus.Loading) {
            return
        }
        loadMoreStatus = LoadMoreStatus.Loading
        val loadMoreViewPosition = getLoadMoreViewPosition()
        adapter.a_4.c(loadMoreViewPosition, 1)
        invokeLoadMore()
    }

    fun setEnableLoadMore(enableLoadMore: Boolean) {
        // compare whether loading more was possible before and after the change
        val oldItem = canLoadMore()
        // Only hasMore changes here. The adapter is touched only when canLoadMore() flips.
        hasMore = enableLoadMore
        val repeatState = canLoadMore()
        if (oldItem) {
            if (!repeatState) {
                adapter.d(getLoadMoreViewPosition())
            }
        } else {
            if (repeatState) {
                this.loadMoreStatus = LoadMoreStatus.Complete
                adapter.a_4.d(getLoadMoreViewPosition(), 1)
            }
        }
    }

    /**
     * Setting a listener also sets hasMore to true.
     */
    open fun setOnLoadMoreListener(loadMoreListener: h_2?) {
        this.loadMoreListener = loadMoreListener
        setEnableLoadMore(true)
    }
}
