/*
 * Room data access interface that declares no methods.
 */
package app.room.dao

import androidx.room.Dao

@Dao
interface CategoryDao {
}
