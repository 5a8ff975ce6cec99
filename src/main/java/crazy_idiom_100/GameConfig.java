/*
 * Single shared accessor for saved game counts: level progress and hints go through GameLevelUtils
 * passing 1, coins through PrefsUtils under their own key with 0 when unset.
 */
package crazy_idiom_100;

import com.qihoo.utils.PrefsUtils;

import drabetia.GameLevelUtils;

/**
 * The solitaire's saved counts: passed level, coins and free hints.
 */
public class GameConfig {

    private static final GameConfig INSTANCE = new GameConfig();

    public static GameConfig getInstance() {
        return INSTANCE;
    }

    public int getLevelProgress() {
        return GameLevelUtils.getPassedLevel(1);
    }

    public void setLevelProgress(int progress) {
        GameLevelUtils.setPassedLevel(1, progress);
    }

    public int getCoinCount() {
        return PrefsUtils.get("s_p_k_coin_count", 0);
    }

    public void setCoinCount(int coin) {
        PrefsUtils.put("s_p_k_coin_count", coin);
    }

    public int getHintCount() {
        // Reads the hint count straight from preferences with a default of 2, while setHintCount
        // writes through GameLevelUtils.
        return PrefsUtils.get(GameLevelUtils.SP_KEY_HINT_COUNT, 2);
    }

    public void setHintCount(int hint) {
        GameLevelUtils.setHintCount(1, hint);
    }
}
