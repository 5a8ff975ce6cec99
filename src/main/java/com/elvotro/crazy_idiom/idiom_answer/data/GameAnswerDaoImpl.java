/*
 * Reads and writes AnswerGameBean rows of game_q_answer through the given RoomDatabase. insertAll
 * binds each bean into one INSERT OR REPLACE statement inside a single transaction. queryByLevel
 * and count each take a pooled RoomSQLiteQuery, read its cursor and, in finally, close the cursor
 * and give the query back. One converter field turns the option list into a JSON string for bind
 * and back into a list for queryByLevel, and a null list is stored as SQL NULL either way.
 */
package com.elvotro.crazy_idiom.idiom_answer.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.qihoo360.crazyidiom.common.model.AnswerGameBean;

/**
 * Room-style DAO of game_q_answer; option_list holds the options as JSON (AnswerOptionConverter).
 */
public class GameAnswerDaoImpl implements GameAnswerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AnswerGameBean> __insertionAdapterOfAnswerGameBean;

  /**
   * The insert adapter and queryByLevel share this one instance, so stored text is written and
   * read by the same converter.
   */
  private final GameAnswerDatabase.AnswerOptionConverter __answerOptionConverter = new GameAnswerDatabase.AnswerOptionConverter();

  public GameAnswerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAnswerGameBean = new EntityInsertionAdapter<AnswerGameBean>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes in bind: 1 level, 2 question, 3
        // option_list, 4 type.
        return "INSERT OR REPLACE INTO `game_q_answer`(`level`,`question`,`option_list`,`type`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnswerGameBean value) {
        stmt.bindLong(1, value.level);
        if (value.question == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.question);
        }
        // A null list never reaches the converter; it binds NULL, and queryByLevel turns a NULL
        // column back into a null list.
        final String _tmp = value.optionList == null ? null : __answerOptionConverter.toJson(value.optionList);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.type);
      }
    };
  }

  @Override
  public void insertAll(AnswerGameBean... beans) {
    // All beans go in one transaction: if any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back the whole batch; an empty array commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnswerGameBean.insert(beans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AnswerGameBean queryByLevel(int level) {
    final String _sql = "SELECT * FROM game_q_answer WHERE level = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, level);
    final Cursor _cursor = __db.query(_statement);
    try {
      final AnswerGameBean _result;
      // Only the first matching row is read; with no row the result is null, as the interface
      // promises.
      if (_cursor.moveToFirst()) {
        _result = new AnswerGameBean();
        // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a column,
        // instead of reading index -1.
        _result.level = _cursor.getInt(_cursor.getColumnIndexOrThrow("level"));
        _result.question = _cursor.getString(_cursor.getColumnIndexOrThrow("question"));
        final String _tmp = _cursor.getString(_cursor.getColumnIndexOrThrow("option_list"));
        _result.optionList = _tmp == null ? null : __answerOptionConverter.fromJson(_tmp);
        _result.type = _cursor.getInt(_cursor.getColumnIndexOrThrow("type"));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, on both the success and the
      // failure path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM game_q_answer";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // COUNT(*) always yields one row, so the 0 fallback only covers a cursor that cannot move to
      // it.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
