/*
 * Room database over the Category and Quote tables; the volatile instance holds the shared copy
 * that CustomApplication builds.
 */
package com.zenroro.basequotes.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.room.entity.Category
import app.room.entity.Quote

@Database(entities = [Category::class, Quote::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    companion object {
        @Volatile
        var instance: AppDatabase? = null
    }
}
