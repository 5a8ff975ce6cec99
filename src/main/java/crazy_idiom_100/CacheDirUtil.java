package crazy_idiom_100;

import drabetia.LevelData;

import android.content.Context;

import com.qihoo360.crazyidiom.idiombarrier.viewmodel.WordBlock;
import com.qihoo360.crazyidiom.idiombarrier.viewmodel.WordPiece;
import com.qihoo360.crazyidiom.idiombarrier.viewmodel.data.LevelConfig;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Random;


/**
 * Where the level archives are unpacked, and how a level read from them becomes a board.
 */
public class CacheDirUtil {

    /**
     * The directory an archive is unpacked into, e.g. "levels.zip" gives cache/levels; created if
     * missing, null when it cannot be.
     */
    public static File getTargetDir(Context context, String zipFileName) {
        String name = zipFileName.endsWith(".zip") ? zipFileName.substring(0, zipFileName.length() - 4) : zipFileName;
        File dir = new File(context.getCacheDir(), name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * Builds the board of one level into result. Each word sits at (posx, posy), posy counted from
     * the bottom row; the words whose indices are in answer are blanks, each with a block to place.
     * No level file past the last level gives reachedHighestLevel; lists that do not match give
     * dataError.
     */
    public static void fill(LevelData data, LevelConfig result) {
        result.number = data.getLevel();
        result.reachedHighestLevel = false;
        result.dataError = false;
        result.blocks.clear();
        drabetia.LevelConfig conf = data.getConf();
        if (conf == null) {
            result.reachedHighestLevel = true;
            return;
        }
        List<String> words = conf.getWords();
        List<Integer> xs = conf.getPosXs();
        List<Integer> ys = conf.getPosYs();
        if (words == null || xs == null || ys == null || conf.getIdioms() == null || conf.getAnswers() == null
                || words.size() != xs.size() || words.size() != ys.size()) {
            result.dataError = true;
            return;
        }
        int size = 0;
        for (int i = 0; i < words.size(); i++) {
            size = Math.max(size, Math.max(xs.get(i), ys.get(i)) + 1);
        }
        result.gridSize = size;
        result.idioms = conf.getIdioms();
        result.answers = conf.getIdioms();
        result.pieces = new WordPiece[size][size];
        List<Integer> answers = conf.getAnswers();
        for (int i = 0; i < words.size(); i++) {
            int x = xs.get(i);
            int y = ys.get(i);
            WordPiece piece = new WordPiece(words.get(i));
            // Pre-filled words are right from the start; blanks become right once their block is
            // placed.
            piece.setCorrect(!answers.contains(i));
            result.pieces[x][size - 1 - y] = piece;
        }
        List<Integer> order = new java.util.ArrayList<>(answers);
        Collections.shuffle(order, new Random(result.number));
        for (Integer i : order) {
            result.blocks.put(i, new WordBlock(words.get(i), xs.get(i), ys.get(i)));
        }
    }
}
