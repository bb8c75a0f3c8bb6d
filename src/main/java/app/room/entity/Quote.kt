/*
 * A Room entity for a row of quotes that also serves as a list item. type is @Ignore, so it is
 * never stored and only marks a row as ad or content through itemType. Serializable lets a Quote
 * travel as an Intent extra, as DetailsActivityTest does with quote_item.
 */
package app.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import app.adapter.type.ItemTyped
import java.io.Serializable

/**
 *  描述:quotesEntity
 */
@Entity(tableName = "quotes")
data class Quote(
        @PrimaryKey @ColumnInfo(name = "id") var id: Int = 0,
        @ColumnInfo(name = "quote") var quote: String = "",
        @ColumnInfo(name = "favourite") var favourite: Int = 0,
        @ColumnInfo(name = "category") var category: String = "",
        @Ignore var type: Int = CONTENT_ITEM
) : ItemTyped, Serializable {

    /**
     * Distinct itemType values for ad rows and content rows.
     */
    companion object {
        const val AD_ITEM = 293;// 广告
        const val CONTENT_ITEM = 291;// 内容
    }

    override val itemType: Int
        get() = type

}
