package drabetia;

import android.os.SystemClock;

/**
 * What a cleared level pays off against: the seconds taken since the level started, which the
 * clear requirement turns into stars.
 */
public class RewardRepository {

    private static final RewardRepository INSTANCE = new RewardRepository();
    private long levelStart = SystemClock.elapsedRealtime();

    public static RewardRepository getInstance() {
        return INSTANCE;
    }

    public void startLevel() {
        levelStart = SystemClock.elapsedRealtime();
    }

    /**
     * Seconds since the level started.
     */
    public int getRewardConfig() {
        return (int) ((SystemClock.elapsedRealtime() - levelStart) / 1000);
    }
}
