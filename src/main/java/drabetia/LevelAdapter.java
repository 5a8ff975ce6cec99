/*
 * Lays out levels 1 to maxLevel as rows of LEVELS_PER_ROW, one RecyclerView item per row. Each row
 * is a vertical LinearLayout built in code and refilled with new LevelItemView children on every
 * bind. setData stores the level count, the passed level and the mode and refreshes the whole
 * list, and each item receives the passed level and mode to draw its own state.
 */
package drabetia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qihoo.utils.DisplayUtils;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.LevelItemView;

/**
 * The level list in rows of 13 levels, row 0 holding levels 1 to 13. Inside a row the levels go
 * up a winding path, the lowest at the bottom.
 */
public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.RowHolder> {

    public static final int LEVELS_PER_ROW = 13;

    private final Context context;
    private int maxLevel;
    private int passedLevel;
    private int mode;

    public LevelAdapter(Context context, int maxLevel, int passedLevel, int mode) {
        this.context = context;
        setData(maxLevel, passedLevel, mode);
    }

    public void setData(int maxLevel, int passedLevel, int mode) {
        this.maxLevel = maxLevel;
        this.passedLevel = passedLevel;
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        // Holders are recycled, so the old items must be removed before new ones are added, or a
        // reused row would show two sets of levels.
        row.removeAllViews();
        int width = DisplayUtils.getDisplayMetrics3().widthPixels;
        // Item height as the level page reckons it: 112 px on a 720 px wide screen.
        int itemHeight = width * 112 / 720;
        // For row 2 with maxLevel 30, first is 27 and last is min(30, 39) = 30, so the last row
        // may hold fewer than 13 levels.
        int first = position * LEVELS_PER_ROW + 1;
        int last = Math.min(maxLevel, first + LEVELS_PER_ROW - 1);
        // Counting down adds the highest level first, so in the vertical layout the lowest level
        // ends up at the bottom.
        for (int level = last; level >= first; level--) {
            LevelItemView item = new LevelItemView(context);
            item.bind(level, passedLevel, mode);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemHeight, itemHeight);
            // A winding path: left, middle, right, middle, ...
            int step = (level - 1) % 4;
            // Levels 1, 5 and 9 sit at the start, levels 3, 7 and 11 at the end, and the even
            // levels in the middle.
            params.gravity = step == 0 ? Gravity.START : step == 2 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
            // Each margin is 40% of the item size: on a 1080 px screen the item is 1080 * 112 /
            // 720 = 168 px and each margin is 67 px.
            params.topMargin = (int) (itemHeight * 0.4f);
            params.bottomMargin = (int) (itemHeight * 0.4f);
            row.addView(item, params);
        }
    }

    @Override
    public int getItemCount() {
        // Rounds up, so maxLevel 30 gives (30 + 12) / 13 = 3 rows, and maxLevel 0 gives no rows.
        return (maxLevel + LEVELS_PER_ROW - 1) / LEVELS_PER_ROW;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(LinearLayout row) {
            super(row);
        }
    }
}
