/*
 * Keeps per-mode game progress and counters in preferences through PrefsUtils, and maps modes and
 * levels to numeric level ids. Modes 1 to 4 each pick their own keys; setters ignore other modes,
 * and getPassedLevel reads them as 0. getSavedTaskId ties these together: it takes the level after
 * the stored passed level, turns it into a level id, formats that into a task-id key and reads the
 * task id, asking the gold coin service to refresh when the value is 0.
 */
package drabetia;

import com.alibaba.android.arouter.launcher.ARouter;

import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.ad.AdSceneConvertHelper;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;

import java.util.HashMap;

public class GameLevelUtils {

    /**
     * 游戏等级 SP 存储 KEY
     */
    public static final String SP_KEY_PASS_LEVEL = "PASSED_LEVEL";

    /**
     * 游戏最大等级
     */
    public static final String SP_KEY_IDIOM_MAX_GAME_LEVEL = "sp_max_game_level";

    public static final String SP_KEY_IDIOM_GUESS_PASSED_LEVEL = "s_p_k_idiom_guess_passed_level";

    public static final String SP_KEY_IDIOM_ELIMINATE_PASSED_LEVEL = "s_p_k_idiom_eliminate_passed_level";

    public static final String SP_KEY_IDIOM_ANSWER_PASSED_LEVEL = "s_p_k_idiom_answer_passed_level";

    /**
     * getTaskIdKey fills the %s with a level id, so 53 gives
     * s_p_k_gold_coin_output_scene_idiom_53_task_id.
     */
    public static final String SP_KEY_TASK_ID_PREFIX = "s_p_k_gold_coin_output_scene_idiom_%s_task_id";

    public static final String SP_KEY_HINT_COUNT = "s_p_k_hint_time";

    public static final String SP_KEY_GUESS_HINT_COUNT = "sp_guess_game_hint_count";

    public static final String SP_KEY_GUESS_SPECIAL_COUNT = "sp_guess_game_decouple_count";

    public static final String SP_KEY_ELIMINATE_HINT_COUNT = "sp_elimineat_game_hint_count";

    public static final String SP_KEY_ELIMINATE_SPECIAL_COUNT = "sp_elimineat_game_realign_count";

    public static final String SP_KEY_IDIOM_ANSWER_COMBO_MAX = "SP_KEY_IDIOM_ANSWER_COMBO_MAX";

    /**
     * Keys have the form mode_group, such as "2_3" for mode 2 and level group 3. They use the same
     * "%d_%d" format as getLevelId and are filled once in the static block below.
     */
    public static final HashMap<String, Integer> levelCodeMap = new HashMap<>();

    static {
        levelCodeMap.put(String.format("%d_%d", 1, 0), 41);
        levelCodeMap.put(String.format("%d_%d", 1, 1), 42);
        levelCodeMap.put(String.format("%d_%d", 1, 2), 43);
        levelCodeMap.put(String.format("%d_%d", 1, 3), 44);
        levelCodeMap.put(String.format("%d_%d", 1, 4), 45);

        levelCodeMap.put(String.format("%d_%d", 2, 0), 49);
        levelCodeMap.put(String.format("%d_%d", 2, 1), 50);
        levelCodeMap.put(String.format("%d_%d", 2, 2), 51);
        levelCodeMap.put(String.format("%d_%d", 2, 3), 52);
        levelCodeMap.put(String.format("%d_%d", 2, 4), 53);

        levelCodeMap.put(String.format("%d_%d", 3, 0), 54);
        levelCodeMap.put(String.format("%d_%d", 3, 1), 55);
        levelCodeMap.put(String.format("%d_%d", 3, 2), 56);
        levelCodeMap.put(String.format("%d_%d", 3, 3), 57);
        levelCodeMap.put(String.format("%d_%d", 3, 4), 58);
    }

    /**
     * Modes 1 to 4 return a fixed id and ignore level. 45, 53 and 58 equal the map's group 4
     * entries for modes 1 to 3. Only other modes reach the map lookup, where level first goes
     * through getLevelGroup.
     */
    public static int getLevelId(int mode, int level) {
        if (mode == 1) {
            return 45;
        } else if (mode == 2) {
            return 53;
        } else if (mode == 3) {
            return 58;
        } else if (mode == 4) {
            return 84;
        }
        return levelCodeMap.get(String.format("%d_%d", mode, getLevelGroup(level)));
    }

    public static String getTaskIdKey(int levelId) {
        return String.format(SP_KEY_TASK_ID_PREFIX, levelId);
    }

    /**
     * The id is for the level after the last passed one. Mode 2 with 15 passed levels calls
     * getLevelId(2, 16), which gives 53, so the key read is the one formatted with 53. A missing
     * key and a stored 0 both read as 0.
     */
    public static int getSavedTaskId(int mode) {
        int levelId = getLevelId(mode, getPassedLevel(mode) + 1);
        int taskId = (int) PrefsUtils.get(getTaskIdKey(levelId), 0);
        // 任务id = 0的时候做一次金币刷新
        if (taskId == 0) {
            // 拉取金币
            IGoldCoinService service = (IGoldCoinService) ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
            // The service is looked up by ARouter path. When the lookup yields null, no refresh
            // happens, and 0 is returned either way.
            if (service != null) {
                service.refreshGoldCoin();
            }
        }
        return taskId;
    }

    /**
     * 获取对应游戏模式已通过的关卡
     */
    public static int getPassedLevel(int mode) {
        // Starts at 0, so an unknown mode, or a mode whose key was never written, reads as no
        // levels passed.
        int passedLevel = 0;
        if (mode == 1) {
            passedLevel = (int) PrefsUtils.get(SP_KEY_PASS_LEVEL, 0);
        } else if (mode == 2) {
            passedLevel = (int) PrefsUtils.get(SP_KEY_IDIOM_GUESS_PASSED_LEVEL, 0);
        } else if (mode == 3) {
            passedLevel = (int) PrefsUtils.get(SP_KEY_IDIOM_ELIMINATE_PASSED_LEVEL, 0);
        } else if (mode == 4) {
            passedLevel = (int) PrefsUtils.get(SP_KEY_IDIOM_ANSWER_PASSED_LEVEL, 0);
        }
        return passedLevel;
    }

    /**
     * Overwrites the stored value for modes 1 to 4 even when level is lower than before; other
     * modes write nothing.
     */
    public static void setPassedLevel(int mode, int level) {
        if (Logger.isDebug()) Logger.d("GameConvertHelper", "setPassedLevel: [type, level]" + mode + "," + level);
        if (mode == 1) {
            PrefsUtils.put(SP_KEY_PASS_LEVEL, level);
        } else if (mode == 2) {
            PrefsUtils.put(SP_KEY_IDIOM_GUESS_PASSED_LEVEL, level);
        } else if (mode == 3) {
            PrefsUtils.put(SP_KEY_IDIOM_ELIMINATE_PASSED_LEVEL, level);
        } else if (mode == 4) {
            PrefsUtils.put(SP_KEY_IDIOM_ANSWER_PASSED_LEVEL, level);
        }
    }

    public static void setMaxGameLevel(int mode, int level) {
        // The mode number is appended to the key, so mode 3 stores under sp_max_game_level3 and
        // each mode keeps its own maximum.
        PrefsUtils.put(SP_KEY_IDIOM_MAX_GAME_LEVEL + mode, level);
    }

    public static int getMaxGameLevel(int mode) {
        // Applies only while nothing is stored for the mode: 20 for mode 2, 30 for every other
        // mode.
        int defaultLevel = mode == 2 ? 20 : 30;
        return (int) PrefsUtils.get(SP_KEY_IDIOM_MAX_GAME_LEVEL + mode, defaultLevel);
    }

    public static void trackAdEvent(String scene) {
        AdSceneConvertHelper.setSceneConfig(scene);
    }

    /**
     * Only modes 1 to 3 have hint counts; any other mode writes nothing.
     */
    public static void setHintCount(int mode, int count) {
        switch (mode) {
            case 1:
                PrefsUtils.put(GameLevelUtils.SP_KEY_HINT_COUNT, count);
                break;
            case 2:
                PrefsUtils.put(GameLevelUtils.SP_KEY_GUESS_HINT_COUNT, count);
                break;
            case 3:
                PrefsUtils.put(GameLevelUtils.SP_KEY_ELIMINATE_HINT_COUNT, count);
                break;
        }
    }

    /**
     * Modes 2 and 3 store special-item counts, and mode 4 stores the answer combo maximum through
     * this same setter; mode 1 and others write nothing.
     */
    public static void setSpecialCount(int mode, int count) {
        switch (mode) {
            case 2:
                PrefsUtils.put(GameLevelUtils.SP_KEY_GUESS_SPECIAL_COUNT, count);
                break;
            case 3:
                PrefsUtils.put(GameLevelUtils.SP_KEY_ELIMINATE_SPECIAL_COUNT, count);
                break;
            case 4:
                PrefsUtils.put(GameLevelUtils.SP_KEY_IDIOM_ANSWER_COMBO_MAX, count);
                break;
        }
    }

    /**
     * Writes the starting count only when the mode's key is absent, so an existing count, even 0,
     * survives repeated calls.
     */
    public static void initHintCount(int mode, int count) {
        switch (mode) {
            case 1:
                if (!PrefsUtils.contains(GameLevelUtils.SP_KEY_HINT_COUNT))
                    PrefsUtils.put(GameLevelUtils.SP_KEY_HINT_COUNT, count);
                break;
            case 2:
                if (!PrefsUtils.contains(GameLevelUtils.SP_KEY_GUESS_HINT_COUNT))
                    PrefsUtils.put(GameLevelUtils.SP_KEY_GUESS_HINT_COUNT, count);
                break;
            case 3:
                if (!PrefsUtils.contains(GameLevelUtils.SP_KEY_ELIMINATE_HINT_COUNT))
                    PrefsUtils.put(GameLevelUtils.SP_KEY_ELIMINATE_HINT_COUNT, count);
                break;
        }
    }

    /**
     * Same write-once rule as initHintCount, over the keys that setSpecialCount uses for modes 2
     * to 4.
     */
    public static void initSpecialCount(int mode, int count) {
        switch (mode) {
            case 2:
                if (!PrefsUtils.contains(GameLevelUtils.SP_KEY_GUESS_SPECIAL_COUNT))
                    PrefsUtils.put(GameLevelUtils.SP_KEY_GUESS_SPECIAL_COUNT, count);
                break;
            case 3:
                if (!PrefsUtils.contains(GameLevelUtils.SP_KEY_ELIMINATE_SPECIAL_COUNT))
                    PrefsUtils.put(GameLevelUtils.SP_KEY_ELIMINATE_SPECIAL_COUNT, count);
                break;
            case 4:
                if (!PrefsUtils.contains(SP_KEY_IDIOM_ANSWER_COMBO_MAX))
                    PrefsUtils.put(SP_KEY_IDIOM_ANSWER_COMBO_MAX, count);
                break;
        }
    }

    /**
     * Buckets levels ten at a time, so 25 lands in 21 to 30 and gives 2. Every level outside 1 to
     * 40, including 0, negatives and 41 upward, gives 4.
     */
    public static int getLevelGroup(int level) {
        if (level >= 1 && level <= 10)
            return 0;
        else if (level >= 11 && level <= 20)
            return 1;
        else if (level >= 21 && level <= 30)
            return 2;
        else if (level >= 31 && level <= 40)
            return 3;
        else
            return 4;
    }

    /**
     * Task codes 63, 64 and 65 give modes 1, 2 and 3; any other code gives 4.
     */
    public static int getModeIndex(int taskCode) {
        if (taskCode == 63) {
            return 1;
        } else if (taskCode == 64) {
            return 2;
        } else if (taskCode == 65) {
            return 3;
        }
        return 4;
    }
}
