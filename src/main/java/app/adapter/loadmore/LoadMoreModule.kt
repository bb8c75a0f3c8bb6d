package app.adapter.loadmore

import app.adapter.loadmore.view.LoadMoreStatus
import app.adapter.loadmore.view.LoadMoreViewBinder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener

open class LoadMoreModule {
    private var adapter: BaseQuickAdapter<*, *>
    private var enableLoadMore: Boolean = false
    private var preloadEnabled: Boolean = false
    private var preloadCount: Int = 0
    private var hasMore: Boolean = false
    private var autoLoadMore: Boolean = true
    /**
     * This is read by tryLoadMore, showLoading and the click listener, so it must be set before
     * any of them run.
     */
    lateinit var loadMoreStatus: LoadMoreStatus
    private lateinit var loadMoreView: LoadMoreViewBinder
    private var loadMoreListener: OnLoadMoreListener? = null

    constructor(adapter: BaseQuickAdapter<*, *>) {
        this.adapter = adapter
    }

    /**
     * A load starts only when loading is possible, the status is Complete, and the position is
     * within preloadCount of adapter.itemCount. For example, if adapter.itemCount is 20 and preloadCount is 3,
     * the position must be 17 or more.
     */
    fun tryLoadMore(position: Int) {
        if (!enableLoadMore
                || !canLoadMore()
                || position < adapter.itemCount - preloadCount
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
     * Returns -1 when adapter.hasEmptyView() is true, otherwise the size of adapter.data.
     */
    private fun getLoadMoreViewPosition(): Int {
        return if (adapter.hasEmptyView()) {
            -1
        } else adapter.data.size
    }

    /**
     * Returns false with no listener, no more data, or an empty adapter.data.
     */
    private fun canLoadMore(): Boolean {
        return if (loadMoreListener == null || !hasMore
                || adapter.data.isEmpty()) {
            false
        } else true
    }

    /**
     * The status is set to Loading before the callback, so repeated calls return early until it
     * changes.
     */
    private fun invokeLoadMore() {
        loadMoreStatus = LoadMoreStatus.Loading
        val recyclerView = adapter.recyclerViewOrNull
        if (recyclerView != null) {
            // View.post runs the callback from a later main-thread message, not during the current
            // call.
            recyclerView.post { loadMoreListener?.onLoadMore() }
        } else {
            loadMoreListener?.onLoadMore()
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
        adapter.notifyItemChanged(loadMoreViewPosition)
        invokeLoadMore()
    }

    fun setEnableLoadMore(enableLoadMore: Boolean) {
        // compare whether loading more was possible before and after the change
        val couldLoadMore = canLoadMore()
        // The adapter is touched only when canLoadMore() flips.
        hasMore = enableLoadMore
        this.enableLoadMore = enableLoadMore
        val canLoadMoreNow = canLoadMore()
        if (couldLoadMore) {
            if (!canLoadMoreNow) {
                adapter.notifyItemRemoved(getLoadMoreViewPosition())
            }
        } else {
            if (canLoadMoreNow) {
                this.loadMoreStatus = LoadMoreStatus.Complete
                adapter.notifyItemInserted(getLoadMoreViewPosition())
            }
        }
    }

    /**
     * Setting a listener also sets hasMore to true.
     */
    open fun setOnLoadMoreListener(loadMoreListener: OnLoadMoreListener?) {
        this.loadMoreListener = loadMoreListener
        setEnableLoadMore(true)
    }
}
