/*
 * Inserts or replaces one quote inside a transaction of the DAO's database.
 */
package app.room.dao

import app.room.entity.Quote
import java.util.concurrent.Callable

class QuoteInsertTask(private val dao: QuoteDao_Impl, private val quote: Quote) : Callable<Unit> {
    override fun call() = dao.__db.runInTransaction { dao.insertionAdapter.insert(quote) }
}
