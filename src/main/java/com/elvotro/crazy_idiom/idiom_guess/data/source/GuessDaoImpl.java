/*
 * Runs the inclusive id-range query against newGuess and maps each cursor row to a BarrierGuess
 * through its setters, reading every column by name.
 */
package com.elvotro.crazy_idiom.idiom_guess.data.source;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import drabetia.BarrierGuess;

import java.util.ArrayList;
import java.util.List;

public class GuessDaoImpl implements GuessDao {
  private final RoomDatabase __db;

  public GuessDaoImpl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<BarrierGuess> findByIdRange(int start, int end) {
    final String _sql = "SELECT * FROM newGuess WHERE id BETWEEN ? AND ?";
    // acquire takes a pooled statement sized for two arguments, and release in finally returns it
    // to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Bind indexes start at 1: start fills the first placeholder and end the second.
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are located by name, so a missing column throws before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfAnswer1 = _cursor.getColumnIndexOrThrow("answer1");
      final int _cursorIndexOfAnswer2 = _cursor.getColumnIndexOrThrow("answer2");
      final int _cursorIndexOfExplain = _cursor.getColumnIndexOrThrow("explain");
      final int _cursorIndexOfProvenance = _cursor.getColumnIndexOrThrow("provenance");
      // The query has no ORDER BY, so the rows come back in whatever order SQLite returns them.
      final List<BarrierGuess> _result = new ArrayList<BarrierGuess>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BarrierGuess _item;
        _item = new BarrierGuess();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        _item.setLevel(_tmpLevel);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _item.setPath(_tmpPath);
        final String _tmpAnswer1;
        _tmpAnswer1 = _cursor.getString(_cursorIndexOfAnswer1);
        _item.setAnswer1(_tmpAnswer1);
        final String _tmpAnswer2;
        _tmpAnswer2 = _cursor.getString(_cursorIndexOfAnswer2);
        _item.setAnswer2(_tmpAnswer2);
        final String _tmpExplain;
        _tmpExplain = _cursor.getString(_cursorIndexOfExplain);
        _item.setExplain(_tmpExplain);
        final String _tmpProvenance;
        _tmpProvenance = _cursor.getString(_cursorIndexOfProvenance);
        _item.setProvenance(_tmpProvenance);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
