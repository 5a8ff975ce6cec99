/*
 * Exposes an Android SQLiteProgram through the SqlBinder interface and passes each bind and close
 * call directly to the wrapped program.
 */
package drabetia;

import android.database.sqlite.SQLiteProgram;

/**
 * SQLiteProgram 到 SqlBinder 的适配器
 */
class SQLiteStatementAdapter implements SqlBinder {
    private final SQLiteProgram program;

    SQLiteStatementAdapter(SQLiteProgram program) {
        this.program = program;
    }

    /**
     * Indexes are passed on unchanged, so they follow SQLiteProgram's 1-based parameter numbering.
     */
    @Override
    public void bindNull(int index) {
        program.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        program.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        program.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        program.bindString(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        program.bindBlob(index, value);
    }

    @Override
    public void close() {
        // Closing the adapter closes the wrapped program, so neither should be used afterwards.
        program.close();
    }
}
