/*
 * Reads a Room query's rows into Quote objects on each call, finding the columns by name. The
 * three aliases let one reader serve the category, favourite and popular quote lists. Each call
 * opens one cursor and closes it before returning.
 */
package app.quotes.base.dao

import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil.getColumnIndexOrThrow
import androidx.room.util.DBUtil
import app.room.dao.QuoteDao_Impl
import app.room.entity.Quote
import java.util.concurrent.Callable

typealias CategoryQuotesCallable = QuoteListCallable
typealias FavouriteQuotesCallable = QuoteListCallable
typealias PopularQuotesCallable = QuoteListCallable

class QuoteListCallable(private val dao: QuoteDao_Impl, private val query: RoomSQLiteQuery) : Callable<List<Quote>> {
    override fun call(): List<Quote> = DBUtil.query(dao.__db, query, false, null).use { c ->
        val id = getColumnIndexOrThrow(c, "id")
        val quote = getColumnIndexOrThrow(c, "quote")
        val favourite = getColumnIndexOrThrow(c, "favourite")
        val category = getColumnIndexOrThrow(c, "category")
        ArrayList<Quote>(c.count).apply {
            while (c.moveToNext()) add(Quote(c.getInt(id), c.getString(quote), c.getInt(favourite), c.getString(category)))
        }
    }
}
