/*
 * Provides the Room plumbing for BarrierGuessDatabase at schema version 1. It creates the single
 * table, newGuess, and records the schema identity hash in room_master_table, which Room checks
 * when the database opens. It also checks that an existing newGuess table matches the expected
 * columns, clears the table on request, and hands out one shared GuessDaoImpl.
 */
package com.elvotro.crazy_idiom.idiom_guess.data.source;

import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class BarrierGuessDatabase_Impl extends BarrierGuessDatabase {
  /**
   * volatile so that the unlocked read in getGuessDao sees a fully built DAO.
   */
  private volatile GuessDao _guessDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 1 and the two hash strings are handed to RoomOpenHelper, which compares them with
    // the hash stored in the database file on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // answer1 and path are NOT NULL; answer2, explain and provenance may be null, and the DAO
        // maps them to null strings.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `newGuess` (`id` INTEGER NOT NULL, `level` INTEGER NOT NULL, `path` TEXT NOT NULL, `answer1` TEXT NOT NULL, `answer2` TEXT, `explain` TEXT, `provenance` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the identity hash; INSERT OR REPLACE keeps a single row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"691e0cb8d7f142981010c2c11473e992\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `newGuess`");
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
        // The open database is stored first, then invalidation tracking starts on it, before user
        // callbacks run, so they see a ready database.
        mDatabase = _db;
        BarrierGuessDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Builds the expected layout, in which the last Column argument is the primary-key position
      // (id is 1, the rest 0) and the third is NOT NULL. It then compares this with what the file
      // actually holds and throws if any column differs.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsNewGuess = new HashMap<String, TableInfo.Column>(7);
        _columnsNewGuess.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNewGuess.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        _columnsNewGuess.put("path", new TableInfo.Column("path", "TEXT", true, 0));
        _columnsNewGuess.put("answer1", new TableInfo.Column("answer1", "TEXT", true, 0));
        _columnsNewGuess.put("answer2", new TableInfo.Column("answer2", "TEXT", false, 0));
        _columnsNewGuess.put("explain", new TableInfo.Column("explain", "TEXT", false, 0));
        _columnsNewGuess.put("provenance", new TableInfo.Column("provenance", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewGuess = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewGuess = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewGuess = new TableInfo("newGuess", _columnsNewGuess, _foreignKeysNewGuess, _indicesNewGuess);
        final TableInfo _existingNewGuess = TableInfo.read(_db, "newGuess");
        if (! _infoNewGuess.equals(_existingNewGuess)) {
          throw new IllegalStateException("Migration didn't properly handle newGuess(com.elvotro.crazy_idiom.idiom_guess.data.BarrierGuess).\n"
                  + " Expected:\n" + _infoNewGuess + "\n"
                  + " Found:\n" + _existingNewGuess);
        }
      }
    }, "691e0cb8d7f142981010c2c11473e992", "8e53affc22236bf5c3bcffdff2537c46");
    // The config's own factory (here the prepackaged one set in BarrierGuessDatabase) creates the
    // helper, wrapping Room's callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Rows are deleted inside a transaction, and endTransaction runs in finally so the
      // transaction is always closed.
      _db.execSQL("DELETE FROM `newGuess`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint runs first, then VACUUM runs only when no outer transaction is still
      // open, because SQLite rejects VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only newGuess is tracked for change notifications.
    return new InvalidationTracker(this, "newGuess");
  }

  @Override
  public GuessDao getGuessDao() {
    // Double-checked locking: the fast path reads without a lock, and the locked path builds the
    // DAO once.
    if (_guessDao != null) {
      return _guessDao;
    } else {
      synchronized(this) {
        if(_guessDao == null) {
          _guessDao = new GuessDaoImpl(this);
        }
        return _guessDao;
      }
    }
  }
}
