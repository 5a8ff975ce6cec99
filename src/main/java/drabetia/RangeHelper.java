package drabetia;

import android.arch.persistence.db.SupportSQLiteDatabase;

import java.util.function.IntPredicate;

public class RangeHelper {

    public static boolean checkThenInvoke(int toDo, int target, IntPredicate action) {
        if (toDo > target) {
            return false;
        }
        return action.test(toDo);
    }

    public static abstract class ResultHandler {

        /**
         * No-op by default.
         */
        public void onResult(SupportSQLiteDatabase payload) {

        }
    }
}
