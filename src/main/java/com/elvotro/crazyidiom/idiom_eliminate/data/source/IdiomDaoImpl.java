/*
 * Reads one row of the idioms table by id through Room's pooled query objects and copies its four
 * columns into a new Idiom.
 */
package com.elvotro.crazyidiom.idiom_eliminate.data.source;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.elvotro.crazyidiom.idiom_eliminate.data.Idiom;

public class IdiomDaoImpl implements IdiomDao {


    private final RoomDatabase __db;

    public IdiomDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    public Idiom getIdiom(int level) {
        // The level argument is matched against id, the primary key, as IdiomDao documents, so at
        // most one row can match.
        final String _sql = "SELECT * FROM idioms WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, level);
        final Cursor _cursor = __db.query(_statement);
        try {
            // getColumnIndexOrThrow throws if a column is missing from the result, before any row
            // is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
            final int _cursorIndexOfIdioms = _cursor.getColumnIndexOrThrow("idioms");
            final int _cursorIndexOfRepeatIdioms = _cursor.getColumnIndexOrThrow("repeat_idioms");
            final Idiom _result;
            // No row yields null; for example, an absent id 3 returns null rather than an empty
            // Idiom.
            if(_cursor.moveToFirst()) {
                _result = new Idiom();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                _result.setLevel(_tmpLevel);
                final String _tmpIdioms;
                _tmpIdioms = _cursor.getString(_cursorIndexOfIdioms);
                _result.setIdioms(_tmpIdioms);
                final String _tmpRepeatIdioms;
                // repeat_idioms is nullable, so getString can return null here.
                _tmpRepeatIdioms = _cursor.getString(_cursorIndexOfRepeatIdioms);
                _result.setRepeatIdioms(_tmpRepeatIdioms);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released back to RoomSQLiteQuery's pool even
            // when reading throws.
            _cursor.close();
            _statement.release();
        }
    }
}
