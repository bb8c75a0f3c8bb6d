/*
 * Holds the Room database and one insertion adapter that writes a Quote into quotes. The adapter
 * replaces any row with the same id; QuoteInsertTask runs it inside a transaction.
 */
package app.room.dao

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.room.entity.Quote

class QuoteDao_Impl(@JvmField val __db: RoomDatabase) : QuoteDao {
    internal val insertionAdapter = object : EntityInsertionAdapter<Quote>(__db) {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `quotes` (`id`,`quote`,`favourite`,`category`) VALUES (?,?,?,?)"

        // Indexes 1 to 4 match the four placeholders in order; type is not written.
        override fun bind(stmt: SupportSQLiteStatement, value: Quote) {
            stmt.bindLong(1, value.id.toLong())
            stmt.bindString(2, value.quote)
            stmt.bindLong(3, value.favourite.toLong())
            stmt.bindString(4, value.category)
        }
    }
}
