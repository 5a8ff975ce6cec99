/*
 * Loads one guess level off the calling thread. The row with the given id and the next four are
 * read from the local database. The first returned row supplies the answers and the picture path,
 * and the letters of all the rows fill up to 18 tiles, which are shuffled outside debug builds.
 * Answers and tiles go to LoadCallback first, then the picture goes either to LoadCallback or to
 * PicCallback, depending on the id.
 */
package com.elvotro.crazy_idiom.idiom_guess.data.source;

import android.graphics.Bitmap;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.DebugConfig;
import com.qihoo.utils.Logger;
import com.qihoo.utils.ThreadUtils2;

import drabetia.BarrierGuess;
import drabetia.GameState;
import drabetia.GuessPicManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GuessBarrierRepository {
    /**
     * Eagerly built singleton; the class holds no state of its own.
     */
    private static final GuessBarrierRepository INSTANCE = new GuessBarrierRepository();

    public static GuessBarrierRepository getInstance() {
        return INSTANCE;
    }

    private GuessBarrierRepository() {

    }

    public void loadBarrier(final int id, LoadCallback callback, GuessPicManager.PicCallback picCallback) {
        // Returns at once; all callbacks run from the posted task, not on the caller's thread.
        ThreadUtils2.runOnBackground(() -> loadBarrierFromDb(id, callback, picCallback));
    }

    private static void loadBarrierFromDb(int id, LoadCallback callback, GuessPicManager.PicCallback picCallback) {
        // BETWEEN is inclusive, so id 7 reads ids 7 to 11, up to five rows. If no row falls in the
        // range, get(0) below throws inside the task and no callback is made.
        List<BarrierGuess> pageGuessList = BarrierGuessDatabase.getInstance(ContextHolder.getAppContext()).getGuessDao().findByIdRange(id, id + 4);
        List<String> answers = new ArrayList<>();

        // Answers come only from the first returned row: answer1 always, and answer2 added only
        // when it is non-null.
        answers.add(pageGuessList.get(0).getAnswer1());
        if (Logger.isLoggable()) {
            Logger.debug("GuessBarrierRepository",
                    "loadGuessBarrierData answer: " + answers.get(0));
        }

        if (pageGuessList.get(0).getAnswer2() != null) {
            answers.add(pageGuessList.get(0).getAnswer2());
            if (Logger.isLoggable()) {
                Logger.debug("GuessBarrierRepository",
                        "loadGuessBarrierData answer: " + answers.get(1));
            }
        }
        //执行回调
        callback.onLettersReady(buildLetterTiles(pageGuessList), answers);

        // 加载图片
        if (id <= 20) {
            // Ids up to 20 decode the picture from the row's path and deliver it through
            // LoadCallback.onBitmapLoaded.
            callback.onBitmapLoaded(GuessPicManager.getInstance().loadPicFromAssets(ContextHolder.getAppContext(), pageGuessList.get(0).getPath()));
        } else {
            // Higher ids hand loading to GuessPicManager, and the result goes to picCallback
            // rather than to LoadCallback.
            GuessPicManager.getInstance().loadGuessPic(id, picCallback);
        }
    }

    /**
     * Makes one tile per character of answer1, taking the rows in order, with count as a running
     * index, and stops at exactly 18 tiles. Example: five four-character answers give 20
     * characters, so the fifth row adds only 2 tiles. Fewer than 18 characters in total gives
     * fewer tiles.
     */
    private static List<GameState> buildLetterTiles(List<BarrierGuess> pageGuessList) {
        ArrayList<GameState> alphaTilesList = new ArrayList<>();
        int count = 0;
        LETTER_GROUP_LOOP:
        for (int i = 0; i < pageGuessList.size(); i++) {
            BarrierGuess GuessPage2 = pageGuessList.get(i);
            char[] nameChar = GuessPage2.getAnswer1().toCharArray();
            for (char c : nameChar) {
                GameState alphaTile = new GameState();
                alphaTile.count = count;
                alphaTile.isWin = false;
                alphaTile.name = String.valueOf(c);
                alphaTilesList.add(alphaTile);
                count++;
                if (count == 18) {
                    // 18个字正好放入18个格， 然后跳出循环
                    break LETTER_GROUP_LOOP;
                }
            }
        }
        // Debug builds keep the tiles in answer order.
        if (!DebugConfig.isDebug()) {
            //打乱文字顺序
            GuessBarrierRepository.shuffleTiles(alphaTilesList);
        }
        return alphaTilesList;
    }

    //打乱文字顺序
    private static void shuffleTiles(ArrayList<GameState> letterList) {
        Random random = new Random();
        for (int i = 0; i < letterList.size(); i++) {
            // Forward Fisher-Yates: position i swaps with a random index from i to the last index.
            // With 18 tiles, i=0 picks from 0 to 17 and i=17 can only pick 17.
            int randomIndex = random.nextInt(letterList.size() - i) + i;
            GameState letterTile = letterList.get(i);
            //改变顺序
            letterList.set(i, letterList.get(randomIndex));
            letterList.set(randomIndex, letterTile);
        }
    }

    public interface LoadCallback {
        void onLettersReady(List<GameState> letterTiles, List<String> answers);

        void onBitmapLoaded(Bitmap bitmap);
    }
}
