/*
 * Shows Quote items of two kinds and picks each row's layout from the item's type. Content rows
 * use the quote layout and get their text set. Ad rows use the native layout and are not bound
 * here. adLayouts is a public list of AdLinearLayout.
 */
package app.category

import app.room.entity.Quote
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenroro.basequotes.ui.AdLinearLayout
import com.mmdts.product.R
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter

class QuotesAdapter(data: MutableList<Quote>) : BaseMultiItemQuickAdapter<Quote, BaseViewHolder>(data) {
    val adLayouts = mutableListOf<AdLinearLayout>()

    init {
        // item type -> layout
        addItemType(Quote.CONTENT_ITEM, R.layout.layout_quotes_list_item)
        addItemType(Quote.AD_ITEM, R.layout.layout_native)
    }

    override fun convert(holder: BaseViewHolder, item: Quote) {
        // Ad rows fall through unbound and keep whatever their views already hold.
        if (item.type == Quote.CONTENT_ITEM) {
            holder.setText(R.id.tvQuote, item.quote)
        }
    }


}
