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
 * An open helper factory for a database that ships with the app: before the first open, the
 * bundled file (an asset path, else a file, else a stream) is copied to the database's path; the
 * open itself is left to the delegate factory. Once a copied database is opened, the handler gets
 * it before the configuration's own callback.
 */
public class PrepackagedDatabaseConfig implements SupportSQLiteOpenHelper.Factory {

    private final String assetPath;
    private final File file;
    private final Callable<InputStream> inputStream;
    private final SupportSQLiteOpenHelper.Factory delegate;
    private final RangeHelper.ResultHandler handler;

    public PrepackagedDatabaseConfig(String assetPath, File file, Callable<InputStream> inputStream,
                                     SupportSQLiteOpenHelper.Factory delegate, RangeHelper.ResultHandler handler) {
        this.assetPath = assetPath;
        this.file = file;
        this.inputStream = inputStream;
        this.delegate = delegate;
        this.handler = handler;
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        File target = configuration.context.getDatabasePath(configuration.name);
        boolean copied = false;
        if (!target.exists()) {
            try {
                copy(configuration.context, target);
                copied = true;
            } catch (Exception e) {
                throw new RuntimeException("Unable to copy the bundled database " + configuration.name, e);
            }
        }
        if (!copied || handler == null) {
            return delegate.create(configuration);
        }
        SupportSQLiteOpenHelper.Callback callback = configuration.callback;
        return delegate.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(new SupportSQLiteOpenHelper.Callback(callback.version) {
                    private boolean notified;

                    @Override
                    public void onConfigure(SupportSQLiteDatabase db) {
                        callback.onConfigure(db);
                    }

                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        callback.onCreate(db);
                    }

                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                        callback.onUpgrade(db, oldVersion, newVersion);
                    }

                    @Override
                    public void onDowngrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                        callback.onDowngrade(db, oldVersion, newVersion);
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        if (!notified) {
                            notified = true;
                            handler.onResult(db);
                        }
                        callback.onOpen(db);
                    }

                    @Override
                    public void onCorruption(SupportSQLiteDatabase db) {
                        callback.onCorruption(db);
                    }
                })
                .build());
    }

    private void copy(Context context, File target) throws Exception {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("Unable to create " + parent);
        }
        InputStream in;
        if (assetPath != null) {
            in = context.getAssets().open(assetPath);
        } else if (file != null) {
            in = new FileInputStream(file);
        } else {
            in = inputStream.call();
        }
        // Written to a temporary file first, so a failed copy leaves no half database behind.
        File temp = File.createTempFile("prepackaged", ".db", context.getCacheDir());
        try (InputStream source = in; OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = source.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("Unable to move the bundled database to " + target);
        }
    }
}
