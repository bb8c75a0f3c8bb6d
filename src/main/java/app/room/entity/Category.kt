package app.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 *  描述:categoryEntity
 */
@Entity(tableName = "category")
data class Category @JvmOverloads constructor(

        @PrimaryKey @ColumnInfo(name = "id") var id: Int = 0,
        @ColumnInfo(name = "category") var categoryName: String = "",
        @ColumnInfo(name = "count") var count: Int = 0
)
