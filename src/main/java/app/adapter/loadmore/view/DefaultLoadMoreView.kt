/*
 * Supplies the four status views that LoadMoreViewBinder needs by looking each one up by resource
 * id in the holder's item view, so visibleLoadMoreBinder can switch between them.
 */
package app.adapter.loadmore.view

import android.view.View
import com.chad.library.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class DefaultLoadMoreView : LoadMoreViewBinder() {
    override fun loadingView(holder: BaseViewHolder) = holder.getView<View>(R.id.load_more_loading_view)

    override fun loadCompleteView(holder: BaseViewHolder) = holder.getView<View>(R.id.load_more_load_complete_view)

    override fun loadFailView(holder: BaseViewHolder) = holder.getView<View>(R.id.load_more_load_fail_view)

    override fun loadEndView(holder: BaseViewHolder) = holder.getView<View>(R.id.load_more_load_end_view)

}
