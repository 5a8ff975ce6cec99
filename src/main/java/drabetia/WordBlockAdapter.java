/*
 * Feeds a list of WordBlock items to an AdapterView as one square TextView per block. setBlocks
 * replaces the whole list and notifies observers, and getView then rebinds each cell's text and
 * visibility from its block. A block marked used is made INVISIBLE rather than GONE, so it keeps
 * its grid cell and the other blocks do not shift.
 */
package drabetia;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.idiombarrier.viewmodel.WordBlock;

import java.util.ArrayList;
import java.util.List;

/**
 * The characters left to place, below the board. A block in use keeps its place in the list but
 * is hidden.
 */
public class WordBlockAdapter extends BaseAdapter {

    /**
     * The adapter's own list: setBlocks copies the caller's elements into it, so later changes to
     * the caller's list show only after another setBlocks.
     */
    private final List<WordBlock> blocks = new ArrayList<>();

    public void setBlocks(List<WordBlock> list) {
        blocks.clear();
        blocks.addAll(list);
        notifyDataSetChanged();
    }

    public WordBlock getBlock(int position) {
        return blocks.get(position);
    }

    @Override
    public int getCount() {
        return blocks.size();
    }

    @Override
    public Object getItem(int position) {
        return getBlock(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id names a different block after setBlocks reorders the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is assumed to be a TextView this method made earlier.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            view.setTextColor(0xFF674737);
            view.setBackgroundResource(R.drawable.bg_word_blank);
            int size = parent.getResources().getDimensionPixelSize(R.dimen.word_block_size);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        // Text and visibility are set on every call, since a reused view still carries the
        // previous block's text and visibility.
        WordBlock block = getBlock(position);
        view.setText(block.getWord());
        view.setVisibility(block.isUsed() ? View.INVISIBLE : View.VISIBLE);
        return view;
    }
}
