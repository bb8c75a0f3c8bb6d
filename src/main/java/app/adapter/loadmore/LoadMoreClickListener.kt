/*
 * Restarts loading more when the load-more item is clicked while loadMoreStatus is Fail or
 * Complete; clicks during Loading or End do nothing.
 */
package app.adapter.loadmore

import android.view.View
import app.adapter.loadmore.view.LoadMoreStatus

class LoadMoreClickListener(private val loadMoreModule: LoadMoreModule) : View.OnClickListener {

    override fun onClick(view: View) {
        if (loadMoreModule.loadMoreStatus == LoadMoreStatus.Fail) {
            loadMoreModule.showLoading()
        } else if (loadMoreModule.loadMoreStatus == LoadMoreStatus.Complete) {
            loadMoreModule.showLoading()
        }
    }

}
