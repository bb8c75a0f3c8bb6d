/*
 * Holds the database that category readers query.
 */
package app.room.dao

import androidx.room.RoomDatabase

class CategoryDao_Impl(@JvmField val db: RoomDatabase) : CategoryDao
