/*
 * Binds each Category into the category row layout, showing its name and its count as text.
 */
package app.category

import app.room.entity.Category
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mmdts.product.R
import com.chad.library.adapter.base.BaseQuickAdapter

class CategoryAdapter(data: MutableList<Category>) :
    BaseQuickAdapter<Category, BaseViewHolder>(R.layout.layout_category_list_item, data) {
    override fun convert(holder: BaseViewHolder, item: Category) {
        holder.setText(R.id.tvCategoryTitle, item.categoryName)
        // The count is converted to a String so setText gets text rather than an Int resource id.
        holder.setText(R.id.tvCategoryCount, item.count.toString() + "")
    }
}
