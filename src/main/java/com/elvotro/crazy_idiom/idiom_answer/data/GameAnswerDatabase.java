/*
 * Provides one process-wide Room database for the answer game, opened from a database file bundled
 * in the app's assets. The first call to getInstance copies that file into the app's database
 * directory if none is there yet, then builds the Room instance with main-thread queries allowed.
 * Every later call returns the same instance. AnswerOptionConverter turns option lists into JSON
 * text and back with Gson.
 */
package com.elvotro.crazy_idiom.idiom_answer.data;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.google.gson.Gson;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.FileUtils;
import com.qihoo.utils.Logger;

import com.google.gson.reflect.TypeToken;
import com.qihoo360.crazyidiom.common.model.OptionBean;

import java.io.File;
import java.util.List;

public abstract class GameAnswerDatabase extends RoomDatabase {

    /**
     * volatile, so a thread that reads this outside the lock sees a fully built instance published
     * by another thread.
     */
    private static volatile GameAnswerDatabase instance;

    public static GameAnswerDatabase getInstance() {
        if (instance == null) {
            synchronized (GameAnswerDatabase.class) {
                if (instance == null) {
                    // The same name is used for the asset to copy and for the file Room opens, so
                    // the copy has to finish before build() runs.
                    final String dbName = "idiom_answer.db";
                    prepareDatabaseFile(ContextHolder.getContext(), dbName);
                    instance = Room.databaseBuilder(ContextHolder.getContext(), GameAnswerDatabase.class, dbName).allowMainThreadQueries().build();
                }
            }
        }
        return instance;
    }

    // Copies the bundled database and its -shm/-wal files on first use
    private static void prepareDatabaseFile(Context context, String dbName) {
        File file = context.getDatabasePath(dbName);
        // An existing main file ends the method, so an earlier copy and anything Room has written
        // to it are kept; the -shm and -wal files are not checked.
        if (file.exists()) {
            Logger.d("GameAnswerDatabase", "db Path Exists");
            return;
        }
        // The databases directory may not exist yet on a first run.
        file.getParentFile().mkdirs();
        FileUtils.copyAsset(context, dbName, file);
        FileUtils.copyAsset(context, dbName + "-shm", new File(file.getPath() + "-shm"));
        FileUtils.copyAsset(context, dbName + "-wal", new File(file.getPath() + "-wal"));
        Logger.d("GameAnswerDatabase", "db copy success");
    }

    public abstract GameAnswerDao getAnswerDao();

    public static class AnswerOptionConverter {

        public String toJson(List<OptionBean> options) {
            return new Gson().toJson(options);
        }

        public List<OptionBean> fromJson(String json) {
            // The anonymous TypeToken subclass keeps the generic List<OptionBean> type, so Gson
            // builds OptionBean elements instead of generic maps.
            return new Gson().fromJson(json, new TypeToken<List<OptionBean>>() {
            }.getType());
        }
    }
}
