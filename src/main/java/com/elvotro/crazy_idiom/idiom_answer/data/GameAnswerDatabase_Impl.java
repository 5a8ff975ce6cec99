/*
 * Concrete Room database for the single table game_q_answer at schema version 1. createOpenHelper
 * wraps a RoomOpenHelper delegate that creates the table and Room's master table, checks an
 * existing table's layout, and forwards create and open events to any registered callbacks. The
 * identity hashes given to RoomOpenHelper are compared with the hash stored in the file when it is
 * opened. The invalidation tracker watches only this table. clearAllTables empties it, and
 * getAnswerDao hands out one lazily created DAO per database instance.
 */
package com.elvotro.crazy_idiom.idiom_answer.data;

import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class GameAnswerDatabase_Impl extends GameAnswerDatabase {
  /**
   * volatile, for the double-checked creation in getAnswerDao.
   */
  private volatile GameAnswerDao answerDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets the schema version that is checked against the database file's version.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // level is the primary key, so there is at most one row per level; question and
        // option_list may be null, type may not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `game_q_answer` (`level` INTEGER NOT NULL, `question` TEXT, `option_list` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`level`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // A single row with id 42 holds the identity hash, and INSERT OR REPLACE keeps it at one
        // row when this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"eda250bce045ba1f7e145e7093bd72fd\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the game table is dropped; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `game_q_answer`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were added to the builder.
        if (GameAnswerDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = GameAnswerDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            GameAnswerDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised and before callbacks run, so both
        // work on the database that was just opened.
        GameAnswerDatabase_Impl.this.mDatabase = _db;
        GameAnswerDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (GameAnswerDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = GameAnswerDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            GameAnswerDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected layout: level is a non-null INTEGER at primary-key position 1; the other
        // columns have position 0, meaning they are not part of the key.
        final HashMap<String, TableInfo.Column> _columnsGameQAnswer = new HashMap<String, TableInfo.Column>(4);
        _columnsGameQAnswer.put("level", new TableInfo.Column("level", "INTEGER", true, 1));
        _columnsGameQAnswer.put("question", new TableInfo.Column("question", "TEXT", false, 0));
        _columnsGameQAnswer.put("option_list", new TableInfo.Column("option_list", "TEXT", false, 0));
        _columnsGameQAnswer.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGameQAnswer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGameQAnswer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGameQAnswer = new TableInfo("game_q_answer", _columnsGameQAnswer, _foreignKeysGameQAnswer, _indicesGameQAnswer);
        final TableInfo _existingGameQAnswer = TableInfo.read(_db, "game_q_answer");
        // Any difference in columns, types, nullability, key position, foreign keys or indices
        // throws, and the message prints both layouts.
        if (! _infoGameQAnswer.equals(_existingGameQAnswer)) {
          throw new IllegalStateException("Migration didn't properly handle game_q_answer(com.elvotro.crazy_idiom.idiom_answer.data.AnswerGameBean).\n"
                  + " Expected:\n" + _infoGameQAnswer + "\n"
                  + " Found:\n" + _existingGameQAnswer);
        }
      }
    }, "eda250bce045ba1f7e145e7093bd72fd", "b85d442fdd73e61d136682b7bad47283");
    // The file name is the one configured by the builder, and the RoomOpenHelper is the callback,
    // so create, upgrade and open events go through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "game_q_answer");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Rows are deleted inside a transaction, so a failure rolls the delete back.
      _db.execSQL("DELETE FROM `game_q_answer`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after endTransaction so the deletion reaches the main file. VACUUM
      // runs only when no outer transaction is open, because SQLite rejects VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public GameAnswerDao getAnswerDao() {
    // Fast path without the lock once the DAO exists.
    if (answerDao != null) {
      return answerDao;
    } else {
      synchronized(this) {
        // The second check inside the lock makes two racing threads get the same DAO.
        if(answerDao == null) {
          answerDao = new GameAnswerDaoImpl(this);
        }
        return answerDao;
      }
    }
  }
}
