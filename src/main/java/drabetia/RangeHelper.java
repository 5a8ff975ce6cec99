package drabetia;

import android.arch.persistence.room.a_2;

public class RangeHelper {

    public static boolean checkThenInvoke(int toDo, int target, a_2 action) {
        if (toDo > target) {
            return false;
        }
        return action.a(toDo);
    }

    public static abstract class ResultHandler {

        /**
         * No-op by default.
         */
        public void onResult(Payload payload) {

        }
    }
}
