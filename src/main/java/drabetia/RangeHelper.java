package drabetia;

import android.arch.persistence.db.SupportSQLiteDatabase;

public class RangeHelper {

    public static abstract class ResultHandler {

        /**
         * No-op by default.
         */
        public void onResult(SupportSQLiteDatabase payload) {

        }
    }
}
