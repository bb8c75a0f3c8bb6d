/*
 * Gives the UI access to quote and category data by building Room DAOs on the application's
 * database, and saves quote changes in the background. Each DAO property reuses the instance
 * cached on the database, or creates one under a lock on the database object. updateQuote runs a
 * QuoteInsertTask through Room's coroutine executor.
 */
package app.category.viewmodel

import androidx.room.CoroutinesRoom
import app.room.dao.CategoryDao
import app.room.dao.CategoryDao_Impl
import app.room.dao.QuoteDao
import app.room.dao.QuoteDao_Impl
import app.room.dao.QuoteInsertTask
import app.room.entity.Quote
import com.zenroro.basequotes.CustomApplication
import com.zenroro.basequotes.db.AppDatabase_Impl
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {
    // DAO instances are created once per database and cached on it
    val quoteDao: QuoteDao = (CustomApplication.getInstance().database as AppDatabase_Impl).let { database ->
        if (database.quoteDaoInstance != null) {
            database.quoteDaoInstance
        } else {
            synchronized(database) {
                if (database.quoteDaoInstance == null) {
                    database.quoteDaoInstance = QuoteDao_Impl(database)
                }
                database.quoteDaoInstance
            }
        }
    }

    val categoryDao: CategoryDao = (CustomApplication.getInstance().database as AppDatabase_Impl).let { database ->
        if (database.categoryDaoInstance != null) {
            database.categoryDaoInstance
        } else {
            synchronized(database) {
                if (database.categoryDaoInstance == null) {
                    database.categoryDaoInstance = CategoryDao_Impl(database)
                }
                database.categoryDaoInstance
            }
        }
    }

    fun updateQuote(quote: Quote) {
        // Launched in GlobalScope, so the write is not cancelled when this ViewModel is cleared.
        GlobalScope.launch {
            val dao = quoteDao as QuoteDao_Impl
            // The true argument makes Room run the task inside a transaction on dao.__db.
            CoroutinesRoom.execute(dao.__db, true, QuoteInsertTask(dao, quote))
        }
    }
}
