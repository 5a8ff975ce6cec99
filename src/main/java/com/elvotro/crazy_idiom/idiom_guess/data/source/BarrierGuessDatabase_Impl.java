package com.elvotro.crazy_idiom.idiom_guess.data.source;

import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import drabetia.SqlDatabase;
import drabetia.SqlOpenHelper;
import drabetia.TableSchema;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Schema version 1, with the single table newGuess.
 */
public class BarrierGuessDatabase_Impl extends BarrierGuessDatabase {
  private volatile GuessDao _guessDao;

  @Override
  protected SqlOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SqlDatabase _db) {
        // Only answer2, explain and provenance may be null, and id is the primary key.
        // validateMigration must describe exactly these columns.
        _db.execSql("CREATE TABLE IF NOT EXISTS `newGuess` (`id` INTEGER NOT NULL, `level` INTEGER NOT NULL, `path` TEXT NOT NULL, `answer1` TEXT NOT NULL, `answer2` TEXT, `explain` TEXT, `provenance` TEXT, PRIMARY KEY(`id`))");
        _db.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This identity hash must match the first hash passed to RoomOpenHelper. Room refuses to
        // open a file whose stored hash differs.
        _db.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"691e0cb8d7f142981010c2c11473e992\")");
      }

      @Override
      public void dropAllTables(SqlDatabase _db) {
        _db.execSql("DROP TABLE IF EXISTS `newGuess`");
      }

      @Override
      protected void onCreate(SqlDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SqlDatabase _db) {
        // mDatabase and the invalidation tracker are set before the registered callbacks run, so
        // onOpen callbacks can already use the database.
        mDatabase = _db;
        BarrierGuessDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SqlDatabase _db) {
        // Expected column type, NOT NULL flag and primary-key position (1 for id, 0 for the rest).
        // Any mismatch with the file throws below.
        final HashMap<String, TableSchema.Column> _columnsNewGuess = new HashMap<String, TableSchema.Column>(7);
        _columnsNewGuess.put("id", new TableSchema.Column("id", "INTEGER", true, 1));
        _columnsNewGuess.put("level", new TableSchema.Column("level", "INTEGER", true, 0));
        _columnsNewGuess.put("path", new TableSchema.Column("path", "TEXT", true, 0));
        _columnsNewGuess.put("answer1", new TableSchema.Column("answer1", "TEXT", true, 0));
        _columnsNewGuess.put("answer2", new TableSchema.Column("answer2", "TEXT", false, 0));
        _columnsNewGuess.put("explain", new TableSchema.Column("explain", "TEXT", false, 0));
        _columnsNewGuess.put("provenance", new TableSchema.Column("provenance", "TEXT", false, 0));
        final HashSet<TableSchema.ForeignKey> _foreignKeysNewGuess = new HashSet<TableSchema.ForeignKey>(0);
        final HashSet<TableSchema.Index> _indicesNewGuess = new HashSet<TableSchema.Index>(0);
        final TableSchema _infoNewGuess = new TableSchema("newGuess", _columnsNewGuess, _foreignKeysNewGuess, _indicesNewGuess);
        final TableSchema _existingNewGuess = TableSchema.read(_db, "newGuess");
        if (! _infoNewGuess.equals(_existingNewGuess)) {
          throw new IllegalStateException("Migration didn't properly handle newGuess(com.elvotro.crazy_idiom.idiom_guess.data.BarrierGuess).\n"
                  + " Expected:\n" + _infoNewGuess + "\n"
                  + " Found:\n" + _existingNewGuess);
        }
      }
    }, "691e0cb8d7f142981010c2c11473e992", "8e53affc22236bf5c3bcffdff2537c46");
    final SqlOpenHelper.Config _sqliteConfig = SqlOpenHelper.Config.builder(config.context)
            .name(config.name)
            .callback(_openCallback)
            .build();
    final SqlOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // newGuess is the only table watched for changes.
    return new InvalidationTracker(this, "newGuess");
  }

  @Override
  public GuessDao getGuessDao() {
    // Lazy creation with a second check under the lock. The volatile field makes the built DAO
    // visible to other threads.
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
