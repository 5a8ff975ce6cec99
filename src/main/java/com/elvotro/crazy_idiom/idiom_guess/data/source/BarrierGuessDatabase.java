/*
 * Holds the single Room database named idiom_guess, which provides the GuessDao used to read guess
 * questions. The open helper is built by PrepackagedHelperFactory around the file name
 * idiom_guess.db, with the platform SQLite helper underneath. The open-result and lifecycle
 * callbacks only write debug logs.
 */
package com.elvotro.crazy_idiom.idiom_guess.data.source;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.qihoo.utils.Logger;

import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory;
import drabetia.PrepackagedHelperFactory;
import drabetia.RangeHelper;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;

/**
 * 本地预装题目数据库
 */
public abstract class BarrierGuessDatabase extends RoomDatabase {

    /**
     * Created on the first call to getInstance and guarded by LOCK.
     */
    private static BarrierGuessDatabase instance;
    private static final Object LOCK = new Object();

    public abstract GuessDao getGuessDao();

    /**
     * Each call takes the lock, so at most one instance is ever built, even when threads race. The
     * application context is stored rather than the caller's context, so an Activity passed in is
     * not held.
     */
    public static BarrierGuessDatabase getInstance(final Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = Room.databaseBuilder(context.getApplicationContext(), BarrierGuessDatabase.class, "idiom_guess")
                        .openHelperFactory(new PrepackagedHelperFactory("idiom_guess.db",
                                null,
                                null,
                                new SupportSQLiteOpenHelper.Factory() {
                                    @Override
                                    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
                                        // The platform SQLite helper does the actual opening; the
                                        // prepackaged factory wraps it.
                                        return new FrameworkSQLiteOpenHelperFactory().create(configuration);
                                    }
                                },
                                new RangeHelper.ResultHandler() {
                                    @Override
                                    public void onResult(SupportSQLiteDatabase db) {
                                        super.onResult(db);
                                        if (Logger.isLoggable()) {
                                            Logger.debug("BarrierGuessDatabase",
                                                    "onOpenPrepackagedDatabase: [db]");
                                        }
                                    }
                                })).addCallback(new Callback() {
                            // These callbacks only log, and only when logging is on, so they do
                            // not change how the database opens.
                            @Override
                            public void onCreate(SupportSQLiteDatabase db) {
                                super.onCreate(db);
                                if (Logger.isLoggable()) {
                                    Logger.debug("BarrierGuessDatabase", "onCreate: [db]");
                                }
                            }

                            @Override
                            public void onOpen(SupportSQLiteDatabase db) {
                                super.onOpen(db);
                                if (Logger.isLoggable()) {
                                    Logger.debug("BarrierGuessDatabase", "onCreate: [db]");
                                }
                            }
                        }).build();
            }
            return instance;
        }
    }
}
