/*
 * Wraps another open-helper factory so that a database missing on disk is first filled from a
 * prepackaged source. create checks the database path, and if the file is absent it copies the
 * source in through a temporary file. When a handler is set, create then opens the copy once
 * through the delegate so the handler can work on it, and closes it again. Only after that does it
 * return the delegate's helper for the caller's configuration, so the copy is in place before that
 * helper first opens the file.
 */
package drabetia;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Open-helper factory for a database that ships with the app: before the delegate opens the
 * database file for the first time, the file is copied from the asset (or the given file, or the
 * given stream), and the copy is opened once so the handler sees the prepackaged database.
 */
public class PrepackagedHelperFactory implements SupportSQLiteOpenHelper.Factory {
    private final String copyFromAssetPath;
    private final File copyFromFile;
    private final Callable<InputStream> copyFromInputStream;
    private final SupportSQLiteOpenHelper.Factory delegate;
    private final RangeHelper.ResultHandler handler;

    public PrepackagedHelperFactory(String copyFromAssetPath, File copyFromFile,
                                    Callable<InputStream> copyFromInputStream,
                                    SupportSQLiteOpenHelper.Factory delegate,
                                    RangeHelper.ResultHandler handler) {
        this.copyFromAssetPath = copyFromAssetPath;
        this.copyFromFile = copyFromFile;
        this.copyFromInputStream = copyFromInputStream;
        this.delegate = delegate;
        this.handler = handler;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        // getDatabasePath resolves the name to the file the delegate will open. Whether that file
        // exists is the only thing that decides whether to copy, so an existing file is never
        // replaced.
        File target = configuration.context.getDatabasePath(configuration.name);
        if (!target.exists()) {
            copy(configuration.context, target);
            if (handler != null) {
                // The probe helper uses the real version but has empty onCreate and onUpgrade, so
                // opening it runs none of the app's schema code. Its onOpen is the only place the
                // handler is called.
                final int version = configuration.callback.version;
                SupportSQLiteOpenHelper copied = delegate.create(SupportSQLiteOpenHelper.Configuration
                        .builder(configuration.context)
                        .name(configuration.name)
                        .callback(new SupportSQLiteOpenHelper.Callback(version) {
                            @Override
                            public void onCreate(SupportSQLiteDatabase db) {
                            }

                            @Override
                            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                            }

                            @Override
                            public void onOpen(SupportSQLiteDatabase db) {
                                handler.onResult(db);
                            }
                        }).build());
                // Opening the database is what fires onOpen, and closing it releases the file
                // before the real helper opens it.
                copied.getWritableDatabase();
                copied.close();
            }
        }
        // This helper is returned whether or not a copy happened.
        return delegate.create(configuration);
    }

    private void copy(Context context, File target) {
        File parent = target.getParentFile();
        // The database folder may not exist yet, and without it FileOutputStream would fail.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Writing to a side file and then renaming it means a failed or partial copy never leaves
        // a file at target, which would make the next create skip the copy.
        File tmp = new File(target.getPath() + ".tmp");
        // try-with-resources closes both streams before the rename, and a failure to open the
        // source is caught by the same handler.
        try (InputStream in = open(context); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            int n;
            // Only the n bytes read on each pass are written, and a read of -1 ends the stream.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            // The partial file is removed and the error is rethrown unchecked, so create fails and
            // the target stays absent for a later retry.
            tmp.delete();
            throw new RuntimeException("Unable to copy the prepackaged database " + target.getName(), e);
        }
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new RuntimeException("Unable to move the prepackaged database to " + target);
        }
    }

    private InputStream open(Context context) throws Exception {
        // Sources are tried in the order asset, file, stream; the first non-null one is used and
        // the rest are ignored.
        if (copyFromAssetPath != null) {
            return context.getAssets().open(copyFromAssetPath);
        } else if (copyFromFile != null) {
            return new FileInputStream(copyFromFile);
        } else if (copyFromInputStream != null) {
            return copyFromInputStream.call();
        }
        // With no source given, copy wraps this exception in its RuntimeException.
        throw new IOException("no source for the prepackaged database");
    }
}
