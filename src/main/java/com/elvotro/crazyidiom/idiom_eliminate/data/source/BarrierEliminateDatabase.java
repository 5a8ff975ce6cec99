/*
 * Room database holding the game's idiom data, reached through a lazily built singleton.
 * getInstance builds it once under a lock, with a custom open-helper factory and a logging
 * callback. Room supplies the concrete class BarrierEliminateDatabase_Impl, which provides
 * getIdiomDao.
 */
package com.elvotro.crazyidiom.idiom_eliminate.data.source;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.qihoo.utils.Logger;

import drabetia.PrepackagedHelperFactory;
import drabetia.RangeHelper;

/**
 * 数据库：
 * 存储小游戏所需数据
 */
public abstract class BarrierEliminateDatabase extends RoomDatabase {

    public static BarrierEliminateDatabase getInstance(Context context) {
        // The null check and the build both run under the lock, so concurrent first callers share
        // one instance; later calls still take the lock.
        synchronized (lock) {
            if (instance == null) {
                // The application context is used so the singleton does not hold on to whichever
                // Activity or component called first.
                instance = Room.databaseBuilder(context.getApplicationContext(),
                        BarrierEliminateDatabase.class, "idiom_eliminate")
                        .openHelperFactory(new PrepackagedHelperFactory("idiom_eliminate.db",
                                null,
                                null,
                                new SupportSQLiteOpenHelper.Factory() {
                                    @Override
                                    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
                                        // The delegate factory simply creates a framework SQLite
                                        // open helper for the configuration it is given.
                                        return new FrameworkSQLiteOpenHelperFactory().create(configuration);
                                    }
                                },
                                new RangeHelper.ResultHandler() {

                            @Override
                            public void onResult(SupportSQLiteDatabase db) {
                                // The super call keeps RangeHelper.ResultHandler's own handling;
                                // only logging is added here.
                                super.onResult(db);
                                if(Logger.isLogEnabled()){
                                    Logger.log("BarrierEliminateDatabase","onOpenPrepackagedDatabase: [db]");
                                }
                            }
                        })).addCallback(new Callback() {
                            @Override
                            public void onCreate(SupportSQLiteDatabase db) {
                                // Callbacks registered through addCallback are run by the _Impl
                                // class's onCreate and onOpen; this one only logs.
                                super.onCreate(db);
                                if(Logger.isLogEnabled()){
                                    Logger.log("BarrierEliminateDatabase","onCreate: [db]");
                                }
                            }

                            @Override
                            public void onOpen(SupportSQLiteDatabase db) {
                                super.onOpen(db);
                                if(Logger.isLogEnabled()){
                                    Logger.log("BarrierEliminateDatabase","onOpen: [db]");
                                }
                            }
                        }).build();

            }
            return instance;
        }
    }

    private static BarrierEliminateDatabase instance;
    private static final Object lock = new Object();


    public abstract IdiomDao getIdiomDao();
}
