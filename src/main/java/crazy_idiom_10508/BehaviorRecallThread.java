package crazy_idiom_10508;

import android.content.Context;

import com.qihoo.utils.DateUtils;
import com.qihoo.utils.PrefsUtils;

import java.util.Date;

/**
 * Behavior recall for players on a streak of days: each day that passes without a game played,
 * the recall prompt asks them back, checked at the start of the next day.
 */
public class BehaviorRecallThread extends ConventionRecallThread {

    public BehaviorRecallThread(Context context) {
        super(context);
    }

    @Override
    public void run() {
        while (!stopped) {
            long lastPlayed = PrefsUtils.get("sp_user_game_play_click_time", System.currentTimeMillis());
            if (!DateUtils.isToday(lastPlayed)) {
                showRecall("behavior_push", null);
            }
            if (!waitUntil(DateUtils.getNextDay(new Date()).getTime())) {
                return;
            }
        }
    }
}
