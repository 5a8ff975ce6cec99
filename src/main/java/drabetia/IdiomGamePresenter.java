/*
 * Drives one quiz-answer game screen. The current level, question, options and combo live in a
 * single AnswerGameBean that is handed to the view on each refresh. Starting a level spends one
 * strength point and reads that level's question from the local answer database on a background
 * thread. On a miss, it downloads a batch of questions from the server, stores them and reads
 * again. Submitting checks the chosen option and records progress, then either runs the gold-coin
 * and red-package flow or jumps straight to the next game page, depending on PluginConfig.
 */
package drabetia;

import com.elvotro.crazyidiom.R;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo.utils.ThreadUtils2;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.elvotro.crazy_idiom.idiom_answer.data.GameAnswerDatabase;
import com.qihoo360.crazyidiom.common.model.OptionBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class IdiomGamePresenter implements GamePresenterContract.PresenterView {

    private GamePresenterContract.GameModel gameBean;
    /**
     * Holds all per-level state; refreshUi receives this same object each time.
     */
    private AnswerGameBean view = new AnswerGameBean();
    private IStrengthService strengthService;
    private ICashService cashService;


    /**
     * Both services are looked up through ARouter and may be null; every use below checks for
     * that.
     */
    public IdiomGamePresenter(GamePresenterContract.GameModel gameBean) {
        this.gameBean = gameBean;
        strengthService = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
        cashService = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
    }

    @Override
    public void handleIntent(Intent intent) {
        // When PluginConfig.isOtherPackage() is true, the LEVEL extra is ignored and play resumes
        // at the level after the stored passed level.
        if (PluginConfig.isOtherPackage()) {
            view.level = GameLevelUtils.getPassedLevel(4) + 1;
        } else {
            view.level = intent.getIntExtra("LEVEL", GameLevelUtils.getPassedLevel(4) + 1);
        }
        view.checkCombo();

        if (intent.getIntExtra("key_show_game_success_dialog", -1) > 0) {
            GameProgressStore.initDialog(gameBean.getAttachActivity(), 4);
        }

    }

    /**
     * Blocks only when the strength service exists and reports exactly zero; a missing service
     * lets play continue.
     */
    public boolean checkStrength() {
        if (strengthService != null && strengthService.getCurrentStrength() == 0) {
            strengthService.showStrengthInsufficiencyDialog(gameBean.getAttachActivity());
            return false;
        }
        return true;
    }


    @Override
    public void startGame() {
        // The point is spent before the question loads, so a level that then fails to load still
        // costs one.
        if (checkStrength()) {
            if (strengthService != null) {
                strengthService.addCurrentValue(-1);
            }
            loadQuestionFromDb();
        }
    }

    private void showQuestion(final AnswerGameBean item) {
        // Runs after a 500 ms delay through ThreadUtils2. A null item means no question exists for
        // this level, so the screen shows the no-level toast and closes.
        ThreadUtils2.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameBean.dismissWaitDialog();
                if (item != null) {
                    view.question = item.question;
                    // saveQuestion passes view.question to GameProgressStore.startSpeech, so the
                    // new question must be assigned first.
                    saveQuestion();
                    view.optionList = item.optionList;
                    view.type = item.type;
                    gameBean.setCanChangeChoose(true);
                    gameBean.refreshUi(view);
                } else {
                    ToastUtils.show(ContextHolder.getContext(), R.string.game_no_level);
                    gameBean.finish();
                }
            }
        }, 500L);
    }

    private void loadQuestionFromDb() {
        ThreadUtils2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // view.level is read on the background thread; a miss falls through to
                // fetchQuestions for the same level.
                final AnswerGameBean query = GameAnswerDatabase.getInstance().getAnswerDao().queryByLevel(view.level);
                if (Logger.isEnabled()) {
                    Logger.log("GameAnswerDatabase", " total db： " + GameAnswerDatabase.getInstance().getAnswerDao().count());
                    Logger.log("GameAnswerDatabase", view.level + " success " + query);
                }
                if (query == null) {
                    fetchQuestions(view.level);
                } else {
                    showQuestion(query);
                }
            }
        });
    }

    private void fetchQuestions(final int level) {
        // Passes 10 as the second ApiUrls argument. The wait dialog stays up until showQuestion or
        // the failure path dismisses it.
        gameBean.showWaitDialog();
        HttpManager.getInstance().request(ApiUrls.getQaListUrl(level, 10), new HttpManager.HttpCallback() {
            @Override
            public void onFailure(Call call, final IOException exception) {
                // A network failure closes the screen rather than retrying.
                ToastUtils.show(ContextHolder.getContext(), R.string.net_error);
                gameBean.dismissWaitDialog();
                gameBean.finish();
            }

            @Override
            public void onResponse(Call call, final String responseBody) {
                ThreadUtils2.runOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(responseBody);
                            // Any other code ends here without showing a question or closing the
                            // wait dialog. An exception while parsing ends with the no-level toast.
                            if (json.optInt("code") == 0) {
                                JSONArray json_data = json.optJSONArray("data");
                                // Levels go consecutively, from the requested level, to kept
                                // entries only. For example, asking from 21 where entry 2 has just
                                // one usable option stores entries 1 and 3 as levels 21 and 22.
                                int temp = level;
                                List<AnswerGameBean> answerGameBeans = new ArrayList<>();
                                for (int i = 0; i < json_data.length(); i++) {
                                    JSONObject data = json_data.getJSONObject(i);
                                    AnswerGameBean item = new AnswerGameBean();
                                    if (data != null) {
                                        item.question = data.optString("subject_name");
                                        if (!TextUtils.isEmpty(item.question)) {
                                            JSONArray answer_list = data.optJSONArray("answer_list");
                                            if (answer_list != null) {
                                                item.optionList = new ArrayList<OptionBean>();
                                                for (int j = 0; j < answer_list.length(); j++) {
                                                    JSONObject optionJson = answer_list.getJSONObject(j);
                                                    OptionBean optionBean = new OptionBean();
                                                    optionBean.content = optionJson.optString("answer_name");
                                                    // Options with empty text are dropped; an entry
                                                    // needs at least two remaining options to be stored.
                                                    if (!TextUtils.isEmpty(optionBean.content)) {
                                                        optionBean.isCorrect = optionJson.optInt("is_right");
                                                        item.optionList.add(optionBean);
                                                    }
                                                }
                                                if (item.optionList.size() > 1) {
                                                    item.level = temp;
                                                    answerGameBeans.add(item);
                                                    temp++;
                                                }
                                            }
                                        }
                                    }
                                }

                                GameAnswerDatabase.getInstance().getAnswerDao().insertAll(answerGameBeans.toArray(new AnswerGameBean[0]));

                                // Re-queries by view.level after the insert, so the question shown
                                // comes from the database, just as on a cache hit.
                                final AnswerGameBean item = GameAnswerDatabase.getInstance().getAnswerDao().queryByLevel(view.level);
                                showQuestion(item);

                            }
                        } catch (Exception e) {
                            showQuestion(null);
                        }
                    }
                });
            }
        });
    }


    @Override
    public void submitAnswer() {
        saveProgress();
        if (view.isChooseCorrect()) {
            ISoundEffectService soundEffectService = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
            if (soundEffectService != null) {
                soundEffectService.playEffect(15, 0L);
            }
            // Answering the level that already equals the stored passed level skips stats, combo
            // and rewards and moves straight on.
            if (GameLevelUtils.getPassedLevel(4) == view.level) {
                nextLevel(false);
                return;
            }
            // From here the choice is locked while the reward flow or page jump runs.
            gameBean.setCanChangeChoose(false);
            StatsReporter.logEvent("_ZS_fkdcy_gg", "pass");
            StatsReporter.logAnswerEvent("pass", "", null);
            StatsReporter.logAnswerEvent("return", "screen_success_" + view.level, null);

            GameLevelUtils.setPassedLevel(4, view.level);
            EventBus.getDefault().post(new Counter(view.level));

            view.addCombo();

            if (strengthService != null && strengthService.getCurrentStrength() == 0) {
                gameBean.refreshUi(view);
            }
            // The next step depends on PluginConfig: either a direct page jump, or the gold-coin
            // report followed by showRewardOrNext.
            if (PluginConfig.isOtherPackage()) {
                jumpToNextLevel();
            } else {
                receiveGoldCoins();
            }
        } else {
            ISoundEffectService soundEffectService = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
            if (soundEffectService != null) {
                soundEffectService.playEffect(16, 0L);
            }
            // With no combo running, a wrong answer only shows a toast; otherwise the player is
            // offered the revive dialog.
            if (view.getComboCurrent() == 0) {
                ToastUtils.show(ContextHolder.getContext(), R.string.ag_answer_error0);
            } else {
                gameBean.showReviveDialog();
            }
        }
    }


    /**
     * Levels 1, 5 and 10 show red-package dialog type 1, and levels above 10 divisible by 5 (15,
     * 20, …) show type 0. Every other level goes to nextLevel, as does any level when rewards are
     * off or the cash service is missing.
     */
    private void showRewardOrNext() {
        if (view != null) {
            if (cashService != null && cashService.isRewardEnabled()) {
                if (view.level == 1 || view.level == 5 || view.level == 10) {
                    gameBean.showRedPackageDialog(1, view.level);
                } else if (view.level > 10 && view.level % 5 == 0) {
                    gameBean.showRedPackageDialog(0, view.level);
                } else {
                    nextLevel(false);
                }
            } else {
                nextLevel(false);
            }
        }
    }

    /**
     * Reports the level to the gold-coin service and continues in its callback. If the service
     * can't be found, neither the animation nor showRewardOrNext runs.
     */
    private void receiveGoldCoins() {
        final int mTaskId = GameLevelUtils.getSavedTaskId(4);
        IGoldCoinService goldCoinService = (IGoldCoinService) ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (goldCoinService != null) {
            goldCoinService.reportGoldCoinTask(mTaskId, 0, view.level, 0, new ResultCallback<Integer>() {
                @Override
                public void onResult(int statusCode, Exception ret, Integer response) {
                    if (!gameBean.isFinishing()) {
                        // The coin animation is skipped on level 1 and on multiples of 5, the
                        // levels where showRewardOrNext can open a red-package dialog. It is also
                        // skipped whenever the report's status is non-zero.
                        if (statusCode == 0 && view.level != 1 && view.level % 5 != 0) {
                            ARouter.getInstance().build("/common/ReceiveCoinsAnimationActivity").withInt("animation_type", 120).navigation();
                        }
                        showRewardOrNext();
                    }
                }
            });
        }
    }

    private void jumpToNextLevel() {
        // GameProgressStore keeps its own passed-level counter. It is bumped by one and the page
        // after it is chosen: a stored 7 becomes 8, and chooseStep(9) picks the page.
        GameProgressStore.recordLevelResult(4, view.level);
        int passedLevel = GameProgressStore.getPassedLevel() + 1;
        GameProgressStore.setPassedLevel(passedLevel);
        gameBean.jumpToGamePageByType(GameProgressStore.chooseStep(GameProgressStore.getPassedLevel() + 1), true);
        StatsReporter.logGamePageEvent("return", "screen_success_" + passedLevel, "answer");

    }

    @Override
    public void nextLevel(boolean isFailed) {
        // Strength is checked here and again in startGame, which also spends the point; a failed
        // level resets the combo before advancing.
        if (checkStrength()) {
            if (isFailed) {
                view.setComboCurrent(0);
            }
            view.level += 1;
            startGame();
        }
    }

    @Override
    public void resetChoose() {
        view.resetChoose();
        gameBean.refreshUi(view);
    }

    @Override
    public void autoSelectRight() {
        if (view != null) {
            view.doSelect(view.getRightOptionBean());
            submitAnswer();
        }
    }

    @Override
    public void skipLevel() {
        // Reports the skip with no response handler, marks the level passed, bumps
        // GameProgressStore the same way jumpToNextLevel does and stores a zero combo. No stats,
        // coins or strength are involved.
        int gameLevelId = GameLevelUtils.getLevelId(4, view.level);
        HttpManager.getInstance().request(ApiUrls.getSetGameLevelUrl(gameLevelId, view.level), null);
        GameLevelUtils.setPassedLevel(4, view.level);

        int passedLevel = GameProgressStore.getPassedLevel() + 1;
        GameProgressStore.setPassedLevel(passedLevel);
        gameBean.jumpToGamePageByType(GameProgressStore.chooseStep(passedLevel + 1), false);

        PrefsUtils.put("SP_KEY_IDIOM_ANSWER_COMBO_CURRENT", Integer.valueOf(0));


    }

    @Override
    public void saveQuestion() {
        GameProgressStore.startSpeech(view.question);
    }

    @Override
    public void saveProgress() {
        GameProgressStore.stopSpeech();
    }
}
