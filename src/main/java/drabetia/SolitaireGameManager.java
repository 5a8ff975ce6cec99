/*
 * Runs one word-grid puzzle level at a time. bindLevel builds a square board of cells from a level
 * config, fills the block list beneath it, and publishes progress and clear requirements through
 * LiveData. A tap on a board cell picks the target slot, and a tap on a list item drops that block
 * into it. Each drop is checked along both grid axes against the level's answer list, which plays
 * effects, updates the combo, and then either rolls wrong blocks back or moves the selection to
 * the next open slot. When no open or wrong slot remains, the payoff is computed and the
 * requirement is republished after a delay.
 */
package drabetia;

import com.elvotro.crazyidiom.R;

import com.qihoo.utils.DisplayUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.Space;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.ClickUtils;
import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.animation.ReceiveRedPackageAnimationActivity;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.LoadCallback;
import com.qihoo360.crazyidiom.idiombarrier.viewmodel.WordBlock;
import com.qihoo360.crazyidiom.idiombarrier.viewmodel.WordPiece;
import com.qihoo360.crazyidiom.idiombarrier.viewmodel.data.LevelClearRequirement;
import com.qihoo360.crazyidiom.idiombarrier.viewmodel.data.LevelConfig;
import com.qihoo360.crazyidiom.idiombarrier.viewmodel.data.LevelProgress;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A single process-wide instance keeps the board, selection, block list and dialog across levels.
 * bindLevel rebuilds the board and list, and release clears the board, selection, combo and
 * dialog.
 */
public class SolitaireGameManager {
    private int level;
    /**
     * Indexed [x][y], where x is the GridLayout column and y the row. Slots with no piece stay
     * null, and the code that indexes the array checks for null.
     */
    private WordView[][] grid;
    /**
     * Replaced by the level's size in buildGrid. The match scans use it as the upper bound for
     * both indices, and fillBlank uses it to flip the answer's y coordinate.
     */
    private int gridSize = 7;
    /**
     * A value of -1 in selectedX means no slot is selected. refreshSelection resets only
     * selectedX, so selectedY can keep an old value while selectedX is -1; the guards that index
     * the grid test both.
     */
    private int selectedX = -1;
    private int selectedY = -1;
    private WordBlockAdapter adapter;
    /**
     * Answer strings from the level. A scanned run counts as correct only when its text equals one
     * of these exactly.
     */
    private List<String> correctWords;
    /**
     * The pieces shown in the list below the board, in the order of the level's blocks map values.
     * It is handed to the adapter, and list positions refer to this order.
     */
    private List<WordBlock> wordBlocks;
    /**
     * Each board cell reports its own coordinates with the tap, so the handler never has to look
     * the view up in the grid.
     */
    private final WordClickListener<WordView> cellClickListener =
            (cell, x, y) -> SolitaireGameManager.this.selectCell(cell, x, y);
    /**
     * newSelected is the tapped item's position in the adapter.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int newSelected, long id) {
            SolitaireGameManager.this.onWordItemClick(parent, view, newSelected, id);
        }
    };
    /**
     * Held weakly so the process-wide singleton does not keep the activity alive once it is gone.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Created at most once, on the first correct check that covers a red packet cell, and kept
     * until release. jumpToNextBlank uses it to decide whether to wait on the dialog.
     */
    private RedPacketDialog2 redPacketDialog = null;
    /**
     * Holds only the slots whose piece was not already right at build time, in build order (x
     * outer, y inner). Selection, red packet placement and animator cleanup all walk this list.
     */
    private final List<WordView> cells = new ArrayList<>();
    /**
     * Set by onRestoreInstance. While it is true, loadLevel keeps the current progress and
     * requirement, and refreshSelection skips the level-complete payoff.
     */
    private boolean restoring = false;
    /**
     * Both LiveData fields carry the same mutable progress and requirement objects on every notify
     * (release alone sets a null requirement), so observers see in-place changes.
     */
    private final android.arch.lifecycle.MutableLiveData<LevelProgress> progressLiveData = new android.arch.lifecycle.MutableLiveData<>();
    private final LevelProgress progress = new LevelProgress();
    private final android.arch.lifecycle.MutableLiveData<LevelClearRequirement> requirementLiveData = new android.arch.lifecycle.MutableLiveData<>();
    private final LevelClearRequirement requirement = new LevelClearRequirement();
    /**
     * Looked up once when the singleton is built. It can be null, so each effect call is guarded;
     * the numeric arguments are effect ids passed through as given.
     */
    private final ISoundEffectService soundEffectService =
            (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();

    private SolitaireGameManager() {}

    /**
     * SingletonHolder is loaded on the first call, so the instance and its sound service lookup
     * are created lazily, and JVM class initialization makes that creation happen once.
     */
    public static SolitaireGameManager getInstance() {
        return SolitaireGameManager.SingletonHolder.INSTANCE;
    }

    static class SingletonHolder {
        static final SolitaireGameManager INSTANCE = new SolitaireGameManager();
    }

    /**
     * Handles a tap on a board cell. It moves the selection highlight to that cell, and if the
     * cell holds a block from the list, it takes the block out and returns it to the list. No
     * match check runs here.
     */
    private void selectCell(WordView cell, int x, int y) {
        // Returns before anything else, locked cells included, when ClickUtils reports a fast
        // click within 300 ms.
        if (ClickUtils.isFastClick(300)) {
            return;
        }
        GameProgressStore.stopSpeech();

        // Locked cells can't be selected or emptied; this returns before the sound plays and
        // before the old selection is cleared.
        if (cell.isLocked()) return;

        if (grid == null) {
            return;
        }
        if (soundEffectService != null) {
            soundEffectService.playEffect(6, 0);
        }
        //上一个选择对象取消
        if (selectedX >= 0 && selectedY >= 0 && grid[selectedX][selectedY] != null) {
            grid[selectedX][selectedY].setSelected(false);
        }

        cell.setSelected(true);
        selectedX = x;
        selectedY = y;

        // Only WordBlock pieces come from the list. Any other piece in the cell is left in place,
        // and the cell is just selected.
        WordPiece wordPiece = cell.getWordPiece();

        if (wordPiece instanceof WordBlock) {
            cell.removePiece();
            WordBlock wordBlock = (WordBlock) wordPiece;
            wordBlock.setUsed(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles a tap on a list block. It places the block into the selected slot, returns any
     * replaced block to the list, and checks the runs through that slot on both axes. The results
     * are OR-ed together: 1 means wrong, 2 right, 0 nothing to check.
     */
    private void onWordItemClick(final AdapterView<?> parent, View view, int newSelected, long id) {
        if (ClickUtils.isFastClick(300)) {
            return;
        }
        GameProgressStore.stopSpeech();

        if (grid == null) {
            return;
        }

        if (soundEffectService != null) {
            soundEffectService.playEffect(2, 0);
        }

        // Without a selected slot nothing else happens, though the tap sound has already played.
        if (selectedX < 0 || selectedY < 0 || grid[selectedX][selectedY] == null) {
            return;
        }

        WordPiece wordPiece = grid[selectedX][selectedY].getWordPiece();
        WordBlock wordBlock = adapter.getBlock(newSelected);

        // A block already on the board stays there; it has to be taken out by tapping its cell
        // first.
        if (wordBlock.isUsed()) {
            return;
        }

        wordBlock.setUsed(true);
        WordView cell = grid[selectedX][selectedY];
        cell.placePiece(wordBlock, newSelected);
        // This removes the icon, but the text's drawImg flag stays set, which is how a later
        // correct check recognizes the reward cell.
        clearRedPacketIcon(cell);

        // The displaced block goes back to the list as unused and unplaced.
        if (wordPiece instanceof WordBlock) {
            WordBlock originBlock = (WordBlock) wordPiece;
            originBlock.setPlaced(false);
            originBlock.setUsed(false);
        }

        adapter.notifyDataSetChanged();

        // Both directions are always checked, even when the first one is wrong.
        List<WordView> verticalMatches = findVerticalMatch(selectedX, selectedY);
        int checkResult = onWordsChecked(verticalMatches);

        List<WordView> wordViews = findHorizontalMatch(selectedX, selectedY);
        checkResult |= onWordsChecked(wordViews);
        // Example: vertical wrong (1) and horizontal right (2) give 3, so the combo, already reset
        // by the wrong check, is advanced and the selection moves on. With 1 alone, the selection
        // stays, and the error animation's end handler moves it later. With 0, the combo is
        // untouched and the next open slot is selected.
        if (checkResult != 1) {
            if ((checkResult & 2) == 2) {
                advanceCombo();
            }
            refreshSelection();
        }
    }

    /**
     * Entry point for a level. The GridLayout must already be measured, because cell size comes
     * from its measured width. The level number is stored before the board is built, and the board
     * must exist before the red packet pass picks a random cell from it.
     */
    public void bindLevel(Activity activity, GridLayout grid, GridView wordList, LevelConfig level) {
        activityRef = new WeakReference<>(activity);
        loadLevel(level);
        this.level = level.number;
        buildGrid(grid, level);
        bindAdapter(wordList, level);
        // Cleared only after bindAdapter's refreshSelection has run, so during a restore a fully
        // solved board does not trigger the payoff.
        restoring = false;

        // Reward icons are skipped entirely when PluginConfig reports another package.
        if (!PluginConfig.isOtherPackage()) {
            maybeShowRedPacket(level);
        }
    }

    /**
     * Marks one random fillable cell with the red packet icon on level 1 and on every multiple of
     * 5. This happens only when the cash service exists and reports rewards enabled.
     */
    private void maybeShowRedPacket(LevelConfig level) {
        ICashService mICashService = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();

        if (mICashService == null || !mICashService.isRewardEnabled()) {
            return;
        }
        if (level.number % 5 == 0 || level.number == 1) {
            // Stored as "level:state", where "2" is written once the packet is claimed. The
            // default "0:1" means nothing has been claimed, at level 0.
            String RED_PACKET_STATE = (String) PrefsUtils.get("sp_game_soliaire_red_packet_state", "0:1");
            String dm[] = RED_PACKET_STATE.split(":");
            String obtain_level = dm[0];
            String is_obtain = dm[1];

            // Gives a uniform index from 0 to cells.size()-1. For example, with 10 cells,
            // Math.random() = 0.37 gives (int) 3.7 = 3.
            int min = 0, max = cells.size() - 1;
            int index = (int) (Math.random() * (max - min + 1) + min);

            // On the same level, the icon shows unless the packet was already claimed there.
            // Otherwise it shows only if the stored level is lower: state "5:2" on level 10 shows
            // it, while replaying level 5 after "10:1" shows nothing.
            if (obtain_level.equals(String.valueOf(this.level))) {
                if (!is_obtain.equals("2")) {
                    showRedPacketIcon(cells.get(index));
                }
            } else {
                int level_turn = Integer.parseInt(obtain_level);
                if (level_turn < this.level) {
                    showRedPacketIcon(cells.get(index));
                }
            }
        }
    }

    /**
     * Resets the requirement from the level's idioms and the progress for the level number, then
     * publishes both. It is skipped while restoring, so observers keep the restored values.
     */
    private void loadLevel(LevelConfig level) {
        //恢复现场过程不需要做加载
        if (restoring) {
            return;
        }

        requirement.init(level.number, level.idioms.size(), level.idioms);
        progress.reset(level.number);
        notifyRequirement();
        notifyProgress();
    }

    private void buildGrid(GridLayout grid, LevelConfig level) {
        gridSize = level.gridSize;
        cells.clear();
        grid.removeAllViews();

        // The usable width is split evenly and truncated. For example, a 700 px measured width
        // with 10 px padding on each side and gridSize 7 gives 680 / 7 = 97 px square cells.
        int gridWidth = (grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight()) / gridSize;
        int cellWidth = gridWidth;
        int cellHeight = cellWidth;

        // A fresh array is made on each bind. Slots without a piece stay null, matching the Space
        // placeholders added to the layout.
        this.grid = new WordView[gridSize][gridSize];

        for (int x = 0; x < gridSize; ++x) {
            for (int y = 0; y < gridSize; ++y) {
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.columnSpec = GridLayout.spec(x, 1);
                params.rowSpec = GridLayout.spec(y, 1);
                params.width = cellWidth;
                params.height = cellHeight;
                WordPiece wordPiece = level.pieces[x][y];

                if (wordPiece != null) {
                    WordView cell = new WordView(grid.getContext());
                    this.grid[x][y] = cell;
                    cell.setLayoutParams(params);
                    // Pieces already right get setWordPiece and are not tracked. The rest get
                    // setFixedWord with the piece's word and are added to cells as slots to fill.
                    if (wordPiece.isRight()) {
                        cell.setWordPiece(wordPiece, x, y);
                    } else {
                        cell.setFixedWord(wordPiece.getWord(), x, y);
                        cells.add(cell);
                    }
                    // Every cell gets the tap listener, and selectCell itself ignores locked
                    // cells.
                    cell.setMapClickListener(cellClickListener);
                    grid.addView(cell);
                } else {
                    Space space = new Space(grid.getContext());
                    space.setLayoutParams(params);
                    grid.addView(space);
                }
            }
        }
    }

    /**
     * Draws the red packet at the start edge of the cell's text, scaled to the cell width. It also
     * raises the drawImg flag that later marks this cell as the reward cell.
     */
    private void showRedPacketIcon(WordView cell) {
        GradientStrokeTextView text = cell.getWordView();
        GridLayout.LayoutParams params = (GridLayout.LayoutParams) cell.getLayoutParams();
        int paddingLeft = text.getPaddingLeft();
        int paddingTop = text.getPaddingTop();
        int paddingRight = text.getPaddingRight();
        // Left padding shrinks by 2 px and bottom padding is set to 5 px. clearRedPacketIcon
        // restores the bottom padding from a dimension resource.
        text.setPadding(paddingLeft - 2, paddingTop, paddingRight, 5);
        int size = params.width;
        text.setDrawImg(true);
        // The relative compound-drawable call needs API 17; on older devices only the padding and
        // the flag change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Drawable mRedPacketDrawable = ContextHolder.getResources().getDrawable(R.drawable.red_packet);
            Drawable rightDrawable = scaleDrawable(mRedPacketDrawable, size, size);
            text.setCompoundDrawablesRelativeWithIntrinsicBounds(rightDrawable, null, null, null);
        }
    }

    /**
     * Removes the icon after a block is placed. The drawable is cleared only when the flag is set,
     * and the flag itself stays on. Left padding is taken from the cell container, not from the
     * text.
     */
    private void clearRedPacketIcon(WordView cell) {
        GradientStrokeTextView text = cell.getWordView();
        int padding_bottom = ContextHolder.getResources().getDimensionPixelSize(R.dimen.word_padding_bottom);
        text.setPadding(cell.getPaddingLeft(), text.getPaddingTop(), text.getPaddingRight(),
                padding_bottom);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && text.isDrawImg()) {
            text.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                    null, null, null);
        }
    }

    /**
     * Rasterizes the drawable at its intrinsic size and scales that bitmap with a filtered matrix.
     * It then wraps the result in a BitmapDrawable whose Resources use the activity's display
     * metrics, or an unfilled DisplayMetrics when the activity is gone.
     */
    public Drawable scaleDrawable(Drawable origin, int newWidth, int newHeight) {
        int width = origin.getIntrinsicWidth();
        int height = origin.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(origin);
        Matrix matrix = new Matrix();
        // For example, a 64 px wide drawable drawn into a 97 px cell scales by 97 / 64 ≈ 1.52.
        float sx = ((float) newWidth / width);
        float sy = ((float) newHeight / height);
        matrix.postScale(sx, sy);
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();

        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        }

        Resources resourcesHuawei = new Resources(ContextHolder.getContext().getAssets(), mDisplayMetrics, null);
        return new BitmapDrawable(resourcesHuawei, newbmp);
    }

    /**
     * Uses ARGB_8888 unless the drawable reports itself opaque, in which case RGB_565 is enough.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config
                .ARGB_8888 : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into whatever bounds it already
        // had.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Rebinds the list for a new level, reusing the same list and adapter objects across levels,
     * then selects the first open slot.
     */
    private void bindAdapter(GridView aGridView, LevelConfig aLevel) {
        correctWords = aLevel.answers;
        if (wordBlocks == null) {
            wordBlocks = new ArrayList<WordBlock>();
        } else {
            wordBlocks.clear();
        }

        // The order follows iteration of the map's values. List positions, placePiece indices and
        // fillBlank's indexOf all refer to this order.
        wordBlocks.addAll(aLevel.blocks.values());

        if (adapter == null) {
            adapter = new WordBlockAdapter();
        }

        aGridView.setAdapter(adapter);
        // Depends on the list view's current height, so the list must be laid out for the column
        // count to fit.
        int columnCount = computeColumns(aLevel.blocks.size(), aGridView);
        aGridView.setNumColumns(columnCount);
        aGridView.setOnItemClickListener(itemClickListener);

        adapter.setBlocks(wordBlocks);

        refreshSelection();
    }

    /**
     * 动态计算每行数目 使可视区域充分显示内容并均匀留白
     *
     * @param aWordCount       文字总数
     * @param aRealWordList 文字展示容器
     * @return 列数目
     */
    private int computeColumns(int aWordCount, GridView aRealWordList) {
        // Starts at 6 columns and adds one at a time until rows of square items, each with 3 dp
        // padding on both sides, fit in the inner height. Example at 3x density (9 px), with a
        // 1080 px screen, 20 words and 600 px of height: 6 columns give 162 px items in 4 rows,
        // 720 px, which is too tall. 7 columns give 136 px items in 3 rows, 462 px, so 7 is
        // returned.
        int defaultColumns = 6; //默认 6列
        int margin = 3;
        int gridViewHorizontalPadding = DisplayUtils.dpToPx(ContextHolder.getContext(), 1f * margin);
        int horizontalSpace = 2 * defaultColumns * gridViewHorizontalPadding;
        int maxContentHeight = aRealWordList.getHeight() - aRealWordList.getPaddingTop() - aRealWordList
                .getPaddingBottom();

        int realColumns = defaultColumns;
        for (; ; realColumns++) {
            int contentWidth = DisplayUtils.getScreenSizeMap().get("width") - aRealWordList.getPaddingLeft() * 2;
            // Both branches give the same value at six columns, since horizontalSpace equals 2 * 6
            // * padding.
            int columnWidth = defaultColumns == realColumns ? ((contentWidth - horizontalSpace) / realColumns) : ((
                    contentWidth - realColumns * 2 * gridViewHorizontalPadding) / realColumns);
            // Ceiling division. Zero words give zero rows, which stops at six columns whenever the
            // height is not negative.
            int rowCount = aWordCount % realColumns == 0 ? aWordCount / realColumns : aWordCount / realColumns + 1;
            int contentHeight = rowCount * gridViewHorizontalPadding * 2 + rowCount * columnWidth;
            int freeSpaceHeight = maxContentHeight - contentHeight;
            if (freeSpaceHeight >= 0) {
                break;
            }
        }
        return realColumns;
    }

    /**
     * Highlights the first fillable slot that is still empty, or else the first whose content is
     * not correct. If neither exists, the level is solved and the payoff runs, unless a restore is
     * in progress.
     */
    private void refreshSelection() {
        if (grid == null) {
            return;
        }
        if (selectedX >= 0 && selectedY >= 0 && grid[selectedX][selectedY] != null) {
            grid[selectedX][selectedY].setSelected(false);
        }

        // Only selectedX is cleared, because it serves as the "found" flag for both searches
        // below.
        selectedX = -1;

        for (WordView cell : cells) {
            if (!cell.isFilled()) {
                selectedX = cell.getPosX();
                selectedY = cell.getPosY();
                break;
            }
        }

        if (selectedX < 0) {
            for (WordView cell : cells) {
                if (cell.isCorrect()) {
                    continue;
                }

                selectedX = cell.getPosX();
                selectedY = cell.getPosY();
                break;
            }
        }
        // No slot is left to fix, so the best combo is copied into the requirement and payOff is
        // evaluated against the reward config.
        if (selectedX < 0) {
            if (restoring) {
                return;
            }

            requirement.setMaxCombo(progress.getMaxCombo());
            jumpToNextBlank(requirement.payOff(RewardRepository.getInstance().getRewardConfig()));
        } else {
            grid[selectedX][selectedY].setSelected(true);
        }
    }

    /**
     * In almost every case, publishes the requirement 500 ms later via a Handler on the calling
     * thread's looper. When a reward is due and the dialog is still showing, publishing instead
     * waits for the dialog's listener, and a claim result starts the animation activity.
     */
    private void jumpToNextBlank(boolean hasReward) {
        if (hasReward) {
            if (redPacketDialog != null) {
                if (redPacketDialog.isShowing()) {
                    Logger.debug("GamePlayManager", "jumpToNextBlank: 红包已弹出");
                    // Replaces the listener set when the dialog was created.
                    redPacketDialog.setListener(new LoadCallback() {
                        @Override
                        public void onResult(int aCode, boolean hasClicked) {
                            if (aCode == 0) { //点击领取红包
                                if (activityRef != null && activityRef.get() != null) {
                                    Intent intent = new Intent(activityRef.get(), ReceiveRedPackageAnimationActivity.class);
                                    intent.putExtra("animation_type", 130);
                                    activityRef.get().startActivityForResult(intent, 2);
                                    // Writing "level:2" makes maybeShowRedPacket skip the icon
                                    // when this level is replayed. Animation type 130 and request
                                    // code 2 are passed through as given.
                                    PrefsUtils.put("sp_game_soliaire_red_packet_state", level + ":2");
                                }
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyRequirement();
                                    }
                                }, 500);
                            }
                        }

                        @Override
                        public void onError(int i, Exception e) {

                        }

                        @Override
                        public void onComplete() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    notifyRequirement();
                                }
                            }, 500);
                        }
                    });

                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyRequirement();
                        }
                    }, 500);
                }

            } else {
                Logger.debug("GamePlayManager", "jumpToNextBlank: 红包为空");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyRequirement();
                    }
                }, 500);
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyRequirement();
                }
            }, 500);
        }
    }

    /**
     * 填空
     */
    public void fillBlank() {
        // Fills the selected slot with the block whose answer points there. Answer y is counted
        // from the other edge: with gridSize 7, answerX 2 and answerY 1 match slot [2][5].
        if (selectedX < 0 || selectedY < 0 || grid == null || grid[selectedX][selectedY] == null) {
            return;
        }
        WordPiece wordPiece = grid[selectedX][selectedY].getWordPiece();
        for (WordBlock wordBlock : wordBlocks) {
            if (wordBlock.getAnswerX() == selectedX && gridSize - 1 - wordBlock.getAnswerY() == selectedY) {
                // A block already on the board is first removed from every cell holding it, so it
                // appears once.
                if (wordBlock.isUsed()) {
                    for (int x = 0; x < grid.length; ++x) {
                        for (int y = 0; y < grid[0].length; ++y) {
                            if (grid[x][y] != null && grid[x][y].getWordPiece() == wordBlock) {
                                grid[x][y].removePiece();
                            }
                        }
                    }
                }

                // The block being replaced returns to the list as unused.
                if (wordPiece instanceof WordBlock) {
                    WordBlock originBlock = (WordBlock) wordPiece;
                    originBlock.setUsed(false);
                }

                wordBlock.setUsed(true);
                WordView cell = grid[selectedX][selectedY];
                cell.placePiece(wordBlock, wordBlocks.indexOf(wordBlock));
                clearRedPacketIcon(cell);
                adapter.notifyDataSetChanged();

                List<WordView> verticalRight = findVerticalMatch(selectedX, selectedY);
                onWordsChecked(verticalRight);
                List<WordView> horizonltalRight = findHorizontalMatch(selectedX, selectedY);
                onWordsChecked(horizonltalRight);
                // Unlike a manual drop, this advances the combo regardless of the check results
                // and always refreshes the selection.
                advanceCombo();
                refreshSelection();

                break;
            }
        }
    }

    /**
     * 检查结果
     * <p>
     * 0 空 1 错 2 对
     */
    public int onWordsChecked(List<WordView> words) {
        // Null means the scan found no complete run. It counts as 0, so OR-ing it with another
        // result leaves that result unchanged.
        if (words == null) return 0;

        // All-or-nothing: one wrong piece makes the whole run wrong.
        boolean allRight = true;
        for (WordView wordView : words) {
            allRight &= wordView.getWordPiece().isRight();
        }

        if (!allRight) {
            for (final WordView cell : words) {
                // Locked or already-correct cells keep their content and just show their word
                // again. The other cells play the error animation.
                if (cell.isLocked() || cell.isCorrect()) {
                    cell.showText(cell.getWordPiece().getWord());
                } else {
                    cell.setError(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }


                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // When the animation ends, the dropped block leaves the cell, the icon
                            // returns if the cell had one, the block goes back to the list, and
                            // the selection is recomputed.
                            WordPiece wordPiece = cell.getWordPiece();
                            if (wordPiece instanceof WordBlock) {
                                cell.removePiece();
                                if (cell.getWordView().isDrawImg()) {
                                    showRedPacketIcon(cell);
                                }
                                WordBlock wordBlock = (WordBlock) wordPiece;
                                wordBlock.setUsed(false);
                                adapter.notifyDataSetChanged();

                                refreshSelection();
                            }
                        }
                    });
                }
            }

            resetCombo();
            if (soundEffectService != null) {
                soundEffectService.playEffect(16, 0);
            }
            return 1;
        } else {
            if (words != null) {
                int index = 0;
                for (WordView cell : words) {
                    // The running index staggers the shake from cell to cell.
                    cell.playShake(index++);
                    // This flag survives clearRedPacketIcon, so it still marks the reward cell
                    // after a block covers the icon.
                    if (cell.getWordView().isDrawImg()) {
                        if (redPacketDialog == null) {
                            if (activityRef != null && activityRef.get() != null) {
                                // The third argument is 1 on levels 1, 5 and 10, and 0 otherwise.
                                redPacketDialog = new RedPacketDialog2(activityRef.get(), 1,
                                        level == 1 || level == 5 || level == 10 ? 1 : 0, level);
                                //弹出红包窗口
                                if (!activityRef.get().isFinishing() && !redPacketDialog.isShowing()) {
                                    redPacketDialog.show();
                                }
                                redPacketDialog.setListener(new LoadCallback() {
                                    @Override
                                    public void onResult(int aCode, boolean hasClicked) {
                                        if (aCode == 0) {
                                            Intent intent = new Intent(activityRef.get(),
                                                    ReceiveRedPackageAnimationActivity.class);
                                            intent.putExtra("animation_type", 130);
                                            activityRef.get().startActivityForResult(intent, 2);
                                            PrefsUtils.put("sp_game_soliaire_red_packet_state", level + ":2");
                                        }
                                    }

                                    @Override
                                    public void onError(int i, Exception e) {

                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                            }
                        }
                        Logger.debug("GamePlayManager", "renderRightBlock: " + cell.getWordView().isDrawImg());

                    }
                }
            }

            if (soundEffectService != null) {
                soundEffectService.playEffect(15, 0);
            }
            return 2;
        }
    }

    /**
     * Scans along the first index (x) through the given slot. With exactly three filled neighbours
     * in total, the four cells are returned without a text check. With four to six, each window
     * containing the slot is compared with the answer list. With fewer than three, or no matching
     * window, the result is null.
     */
    public List<WordView> findVerticalMatch(final int x, final int y) {
        if (grid[x][y] == null) {
            return null;
        }

        List<WordView> result = new ArrayList<>(4);

        // Counts consecutive filled cells before the slot, at most 3, stopping at the edge or at a
        // gap.
        int indexUped = 0;
        for (int i = 1; i < 4; ++i) {
            if (x - i < 0) {
                break;
            }

            if (grid[x - i][y] == null || !grid[x - i][y].isFilled()) {
                break;
            }

            indexUped++;
        }

        // The count continues past the slot, so this becomes the total number of neighbours (0 to
        // 6), not just those after.
        int indexDowned = indexUped;
        for (int i = 1; i < 4; ++i) {
            if (x + i >= gridSize) {
                break;
            }

            if (grid[x + i][y] == null || !grid[x + i][y].isFilled()) {
                break;
            }

            indexDowned++;
        }

        // Example: 2 filled before and 1 after give 3, so cells x-2 to x+1 are returned in order.
        if (indexDowned == 3) {
            for (int i = 0; i < 4; ++i) {
                result.add(grid[x - indexUped + i][y]);
            }
            return result;
        } else if (indexDowned >= 3) {
            int endIndex = indexDowned;
            if (indexUped > 3) {
                endIndex = indexDowned;
                indexUped = 3;
            }

            if (endIndex > 6) {
                endIndex = Math.min(endIndex - indexUped, 3) + indexUped;
            }
            // only the filled cells below the current one may be read
            endIndex -= indexUped;

            // Example: 3 before and 2 after leave endIndex 2. i=3 reads x-3..x, i=2 reads
            // x-2..x+1, i=1 reads x-1..x+2, and i=0 reads x..x+2, only three characters, because
            // endIndex caps the cells after.
            for (int i = indexUped; i >= 0; --i) {
                StringBuffer matchWord = new StringBuffer();
                for (int j = 0; j < i; j++) {
                    matchWord.append(grid[x - i + j][y].getCorrectWord());
                }

                matchWord.append(grid[x][y].getCorrectWord());

                for (int j = 1; j <= 3 - i && j <= endIndex; j++) {
                    matchWord.append(grid[x + j][y].getCorrectWord());
                }

                // The text is built from each cell's getCorrectWord. The first equal answer adds
                // that window's four cells, skipping any already added by another window.
                for (String word : correctWords) {
                    if (word.equals(matchWord.toString())) {
                        for (int j = 0; j < 4; ++j) {
                            if (!result.contains(grid[x - i + j][y])) {
                                result.add(grid[x - i + j][y]);
                            }
                        }
                        break;
                    }
                }
            }

            if (result.size() != 0) {
                return result;
            }
        }

        return null;
    }

    /**
     * Performs the same scan as findVerticalMatch along the second index (y). Matching windows run
     * from y-i to y-i+3.
     */
    public List<WordView> findHorizontalMatch(final int x, final int y) {
        if (grid[x][y] == null) {
            return null;
        }

        List<WordView> result = new ArrayList<>(8);

        int indexLefted = 0;
        for (int i = 1; i < 4; ++i) {
            if (y - i < 0) {
                break;
            }

            if (grid[x][y - i] == null || !grid[x][y - i].isFilled()) {
                break;
            }

            indexLefted++;
        }

        int indexRighted = indexLefted;

        for (int i = 1; i < 4; ++i) {
            if (y + i >= gridSize) {
                break;
            }

            if (grid[x][y + i] == null || !grid[x][y + i].isFilled()) {
                break;
            }

            indexRighted++;
        }

        // Example: 1 filled cell to the left and 2 to the right give 3, returning y-1 to y+2.
        if (indexRighted == 3) {
            for (int i = 0; i < 4; ++i) {
                result.add(grid[x][y + i - indexLefted]);
            }
            return result;
        } else if (indexRighted >= 3) {
            int startIndex = 0;
            int endIndex = indexRighted;
            if (indexLefted > 3) {
                startIndex = indexLefted - 3;
                endIndex = indexRighted - startIndex;
                indexLefted = 3;
            }

            if (endIndex > 6) {
                endIndex = Math.min(endIndex - indexLefted, 3) + indexLefted;
            }
            // What remains is the number of filled cells after the slot, which caps how far each
            // window reads.
            endIndex -= indexLefted;

            for (int i = indexLefted; i >= 0; --i) {
                StringBuffer matchWord = new StringBuffer();
                for (int j = 0; j < i; j++) {
                    matchWord.append(grid[x][y - i + j].getCorrectWord());
                }

                matchWord.append(grid[x][y].getCorrectWord());

                for (int j = 1; j <= 3 - i && j <= endIndex; j++) {
                    matchWord.append(grid[x][y + j].getCorrectWord());
                }

                for (String word : correctWords) {
                    if (word.equals(matchWord.toString())) {
                        for (int j = 0; j < 4; ++j) {
                            if (!result.contains(grid[x][y - i + j])) {
                                result.add(grid[x][y - i + j]);
                            }
                        }
                        break;
                    }
                }
            }

            if (result.size() != 0) {
                return result;
            }
        }

        return null;
    }

    /**
     * 重置连击状态
     */
    public void resetCombo() {
        // Clears the current combo and republishes the progress.
        progress.clearCombo();
        notifyProgress();
    }

    /**
     * 加一击状态
     */
    private void advanceCombo() {
        // Bumps the combo and copies the best combo into the requirement before publishing.
        progress.addCombo();
        if (requirement != null) {
            requirement.setMaxCombo(progress.getMaxCombo());
        }
        notifyProgress();
    }

    /**
     * LiveData.setValue must run on the main thread. It is reached from taps, animation ends and
     * delayed Handler runs.
     */
    private void notifyProgress() {
        progressLiveData.setValue(progress);
    }

    /**
     * 获取连击信息
     */
    public android.arch.lifecycle.MutableLiveData<LevelProgress> getProgressLiveData() {
        return progressLiveData;
    }

    /**
     * 获取关卡完成需求
     */
    public android.arch.lifecycle.MutableLiveData<LevelClearRequirement> getRequirementLiveData() {
        return requirementLiveData;
    }

    /**
     * Publishes the requirement object as it is; jumpToNextBlank posts this with a 500 ms delay.
     */
    public void notifyRequirement() {
        requirementLiveData.setValue(requirement);
    }

    /**
     * Resuming ends any restore phase, so a later solved board triggers the payoff.
     */
    public void onResume(Bundle savedInstanceState) {
        restoring = false;
    }

    /**
     * Must run before bindLevel for the restored progress to be kept. A null bundle leaves the
     * flag unchanged.
     */
    public void onRestoreInstance(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoring = true;
        }
    }

    /**
     * Stops the fillable cells' animators and drops cells, grid and selection. It also publishes a
     * cleared combo and a null requirement, and forgets the dialog so the next level can create
     * one. The list, blocks and adapter are kept for the next bindAdapter.
     */
    public void release() {
        recycleCells();
        cells.clear();
        grid = null;
        selectedX = -1;
        selectedY = -1;
        resetCombo();
        requirementLiveData.setValue(null);
        redPacketDialog = null;
    }

    /**
     * Only fillable cells are walked, since only they are kept in cells. Each animator is
     * cancelled if it is running, then reset and released.
     */
    private void recycleCells() {
        for (WordView wordView : cells) {
            CellAnimator holder = wordView.animator;
            if (holder != null) {
                if (holder.isRunning()) {
                    holder.cancel();
                }
                holder.reset();
                holder.release();
            }
        }
    }
}
