package app.category

import android.util.SparseIntArray
import app.room.entity.Quote
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenroro.basequotes.ui.AdLinearLayout
import com.mmdts.product.R
import f.b.a.a.a.a

class QuotesAdapter(data: List<Quote>) : a<Quote, BaseViewHolder>(data) {
    val adLayouts = mutableListOf<AdLinearLayout>()

    /**
     * Registers the layout for each item type, 291 for a quote row and 293 for a native ad.
     */
    init {
        // item type -> layout
        (s.value as SparseIntArray).put(291, R.layout.layout_quotes_list_item)
        (s.value as SparseIntArray).put(293, R.layout.layout_native)
    }

    override fun o(holder: BaseViewHolder, item: Quote) {
        // Only quote rows get text; type 293 rows are left as inflated.
        if (item.type == 291) {
            holder.setText(R.id.tvQuote, item.quote)
        }
    }


}
