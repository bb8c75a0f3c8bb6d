/*
 * Turns a LoadMoreStatus into what the load-more item shows. Subclasses supply the four views, and
 * visibleLoadMoreBinder makes exactly one of them visible and sets the other three to GONE.
 */
package app.adapter.loadmore.view

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class LoadMoreViewBinder {

    abstract fun loadingView(holder: BaseViewHolder): View

    abstract fun loadCompleteView(holder: BaseViewHolder): View

    abstract fun loadFailView(holder: BaseViewHolder): View

    abstract fun loadEndView(holder: BaseViewHolder): View

    /**
     * Every branch sets all four views, so a reused holder keeps no view left visible from an
     * earlier status. For example, after Loading then Fail, only loadFailView stays visible.
     */
    open fun visibleLoadMoreBinder(holder: BaseViewHolder, loadMoreStatus: LoadMoreStatus){
        when(loadMoreStatus) {
            LoadMoreStatus.Complete->{
                setViewVisible(loadingView(holder),false)
                setViewVisible(loadCompleteView(holder),true)
                setViewVisible(loadFailView(holder),false)
                setViewVisible(loadEndView(holder),false)
            }
            LoadMoreStatus.Loading->{
                setViewVisible(loadingView(holder),true)
                setViewVisible(loadCompleteView(holder),false)
                setViewVisible(loadFailView(holder),false)
                setViewVisible(loadEndView(holder),false)
            }
            LoadMoreStatus.Fail->{
                setViewVisible(loadingView(holder),false)
                setViewVisible(loadCompleteView(holder),false)
                setViewVisible(loadFailView(holder),true)
                setViewVisible(loadEndView(holder),false)
            }
            LoadMoreStatus.End->{
                setViewVisible(loadingView(holder),false)
                setViewVisible(loadCompleteView(holder),false)
                setViewVisible(loadFailView(holder),false)
                setViewVisible(loadEndView(holder),true)
            }
        }
    }

    /**
     * GONE, unlike INVISIBLE, also frees the hidden view's layout space, so the item's size
     * follows the one visible view.
     */
    fun setViewVisible(view: View, visible: Boolean){
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
