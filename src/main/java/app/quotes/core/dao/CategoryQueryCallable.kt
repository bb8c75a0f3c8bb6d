/*
 * Reads a Room query's rows into Category objects on each call. Columns are found by name, and the
 * cursor is closed even if mapping throws.
 */
package app.quotes.core.dao

import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil.getColumnIndexOrThrow
import androidx.room.util.DBUtil
import app.room.dao.CategoryDao_Impl
import app.room.entity.Category
import java.util.concurrent.Callable

class CategoryQueryCallable(private val categoryDao: CategoryDao_Impl, private val query: RoomSQLiteQuery) :
    Callable<List<Category>> {
    override fun call(): List<Category> = DBUtil.query(categoryDao.db, query, false, null).use { c ->
        val id = getColumnIndexOrThrow(c, "id")
        // The column named category holds the category's name, passed as the second Category
        // argument.
        val name = getColumnIndexOrThrow(c, "category")
        val count = getColumnIndexOrThrow(c, "count")
        ArrayList<Category>(c.count).apply {
            while (c.moveToNext()) add(Category(c.getInt(id), c.getString(name), c.getInt(count)))
        }
    }
}
