/*
 * Wraps an SQLiteStatement, passing update/delete and insert calls straight to the same statement
 * also given to the adapter superclass.
 */
package drabetia;

import android.database.sqlite.SQLiteStatement;

class SQLiteStatementWrapper extends SQLiteStatementAdapter implements SQLiteStatementOperations {

    private final SQLiteStatement statement;

    SQLiteStatementWrapper(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }
    @Override
    public int executeUpdateDelete() {
        // Returns the number of rows the statement affected.
        return statement.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        // Per the Android API, returns the new row ID, or -1 when the insert fails.
        return statement.executeInsert();
    }

}
