/*
 * Concrete Room database behind BarrierEliminateDatabase. It builds the open helper that creates
 * and validates the single idioms table, tracks that table for invalidation, clears it on request
 * and hands out one lazily built IdiomDao. createOpenHelper passes a RoomOpenHelper delegate to
 * the configuration's own factory, so the PrepackagedHelperFactory set in getInstance creates the
 * helper.
 */
package com.elvotro.crazyidiom.idiom_eliminate.data.source;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class BarrierEliminateDatabase_Impl extends BarrierEliminateDatabase {
  // Volatile so that the unsynchronized first read in getIdiomDao sees a fully set DAO from
  // another thread.
  private volatile IdiomDao _idiomDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The first hash string must match the one inserted into room_master_table,
    // because RoomOpenHelper checks the stored identity hash when it opens the database.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `idioms` (`id` INTEGER NOT NULL, `level` INTEGER NOT NULL, `idioms` TEXT NOT NULL, `repeat_idioms` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c0d758306802823af5a026b57a5f5dc1\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only idioms is dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `idioms`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker initialised before the user callbacks run,
        // so a callback already sees a usable database.
        mDatabase = _db;
        BarrierEliminateDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsIdioms = new HashMap<String, TableInfo.Column>(4);
        _columnsIdioms.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsIdioms.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        _columnsIdioms.put("idioms", new TableInfo.Column("idioms", "TEXT", true, 0));
        _columnsIdioms.put("repeat_idioms", new TableInfo.Column("repeat_idioms", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIdioms = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIdioms = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIdioms = new TableInfo("idioms", _columnsIdioms, _foreignKeysIdioms, _indicesIdioms);
        final TableInfo _existingIdioms = TableInfo.read(_db, "idioms");
        // Any difference from the live table in column name, type, nullability or primary-key
        // position fails here; for example, repeat_idioms declared NOT NULL in the file would not
        // match.
        if (!_infoIdioms.equals(_existingIdioms)) {
          throw new IllegalStateException("Migration didn't properly handle idioms(com.elvotro.crazyidiom.idiom_eliminate.data.BarrierEliminate).\n"
                  + " Expected:\n" + _infoIdioms + "\n"
                  + " Found:\n" + _existingIdioms);
        }
      }
    }, "c0d758306802823af5a026b57a5f5dc1", "1d332157d5ad9daff9a83760efa3dc7a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // configuration.sqliteOpenHelperFactory is the factory passed to openHelperFactory in the
    // builder.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `idioms`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run in finally after endTransaction, so they happen even if the
      // delete throws. VACUUM is skipped while an outer transaction is still open, since SQLite
      // cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "idioms");
  }

  @Override
  public IdiomDao getIdiomDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check under the lock keeps two threads from each building one.
    if (_idiomDao != null) {
      return _idiomDao;
    } else {
      synchronized(this) {
        if(_idiomDao == null) {
          _idiomDao = new IdiomDaoImpl(this);
        }
        return _idiomDao;
      }
    }
  }
}
