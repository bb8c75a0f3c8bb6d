/*
 * Builds the open helper and the version-1 schema of a Room database with two tables, category and
 * quotes. On first creation, createAllTables makes both tables and the master table and stores the
 * identity hash. On every open, the database is recorded and the invalidation tracker is set up on
 * it. onValidateSchema compares the live tables with the expected columns, and a mismatch makes
 * the open fail with both descriptions. clearAllTables empties both tables in one transaction,
 * then checkpoints and vacuums.
 */
package com.zenroro.basequotes.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.room.dao.CategoryDao;
import app.room.dao.QuoteDao;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * This value is written into room_master_table when the database is created and handed to
   * RoomOpenHelper, which compares the stored value with it on open. The second hash passed beside
   * it is accepted as the legacy form.
   */
  private static final String IDENTITY_HASH = "8e418e02b6fa61b6387b264f8b851824";

  public volatile QuoteDao quoteDaoInstance;

  public volatile CategoryDao categoryDaoInstance;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets schema version 1; RoomOpenHelper calls the methods below on create, open,
    // migration and validation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER NOT NULL, `category` TEXT NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `quotes` (`id` INTEGER NOT NULL, `quote` TEXT NOT NULL, `favourite` INTEGER NOT NULL, `category` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        // The fixed id means running this again replaces the one hash row instead of adding a
        // second.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[] {IDENTITY_HASH});
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `category`");
        _db.execSQL("DROP TABLE IF EXISTS `quotes`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // The opened database is stored for the base class before the tracker is set up, so the
        // tracker works on this connection.
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text sync triggers before a migration; neither table created here is
        // full-text.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // table name, then name and type of each column; every column is NOT NULL, the first is the key
        for (String[] _t : new String[][] {{"category", "id", "INTEGER", "category", "TEXT", "count", "INTEGER"},
            {"quotes", "id", "INTEGER", "quote", "TEXT", "favourite", "INTEGER", "category", "TEXT"}}) {
          final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>();
          // The loop walks name/type pairs from index 1. For category that gives id INTEGER,
          // category TEXT, count INTEGER. Every column is marked NOT NULL, and only the first gets
          // primary-key position 1.
          for (int _i = 1; _i < _t.length; _i += 2) {
            _columns.put(_t[_i], new TableInfo.Column(_t[_i], _t[_i + 1], true, _i == 1 ? 1 : 0));
          }
          final TableInfo _info = new TableInfo(_t[0], _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
          final TableInfo _existing = TableInfo.read(_db, _t[0]);
          // TableInfo equality compares name, columns, foreign keys and indices. A column that is
          // added, dropped or retyped on disk therefore fails validation and names the table.
          if (!_info.equals(_existing)) {
            return new RoomOpenHelper.ValidationResult(false, _t[0] + "\n Expected:\n" + _info + "\n Found:\n" + _existing);
          }
        }
        // Reached only when both tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, "1d03cc077084bc9935b07d6c22b347e8");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory builds the real helper, which calls back into _openCallback during
    // open.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to either table are reported to observers of that table.
    return new InvalidationTracker(this, "category", "quotes");
  }

  @Override
  public void clearAllTables() {
    // Calling this on the main thread throws before anything is deleted.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs share one transaction. If the second fails, endTransaction rolls back the
      // first, so the two tables are emptied together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `category`");
      _db.execSQL("DELETE FROM `quotes`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs only after the transaction has ended. The cursor is closed at once
      // because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    return Collections.emptyMap();
  }
}
