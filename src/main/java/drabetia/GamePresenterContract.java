/*
 * Declares methods only. PresenterView's methods drive the game: handle the intent, start, submit,
 * move to the next level, skip and save. GameModel's methods act on the screen: refresh with an
 * AnswerGameBean, show the wait, red-package and revive dialogs, expose the activity and finish.
 */
package drabetia;

import android.app.Activity;
import android.content.Intent;

import com.qihoo360.crazyidiom.common.model.AnswerGameBean;

/**
 * The quiz's two sides: the presenter (IdiomGamePresenter) that runs the game, and the screen
 * (AnswerGameFragment) it drives.
 */
public interface GamePresenterContract {

    interface PresenterView {
        void handleIntent(Intent intent);

        void startGame();

        void submitAnswer();

        void nextLevel(boolean isFailed);

        void resetChoose();

        void autoSelectRight();

        void skipLevel();

        void saveQuestion();

        void saveProgress();
    }

    interface GameModel {
        void refreshUi(AnswerGameBean bean);

        void showWaitDialog();

        void dismissWaitDialog();

        void showRedPackageDialog(int type, int gamePapsTypeMark);

        void jumpToGamePageByType(int packageType, boolean success);

        Activity getAttachActivity();

        void finish();

        boolean isFinishing();

        void showReviveDialog();

        void setCanChangeChoose(boolean canChange);
    }
}
