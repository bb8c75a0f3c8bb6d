package app.category

import app.room.entity.Category
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mmdts.product.R
import f.b.a.a.a.d_2

/**
 * Each row shows a category's name and its count in layout_category_list_item.
 */
class CategoryAdapter(data: List<Category>) :
    d_2<Category, BaseViewHolder>(R.layout.layout_category_list_item, data) {
    override fun o(holder: BaseViewHolder, item: Category) {
        holder.setText(R.id.tvCategoryTitle, item.categoryName)
        // The numeric count is turned into text before it is set on the count view.
        holder.setText(R.id.tvCategoryCount, item.count.toString() + "")
    }
}
