/*
 * Shows each GameState as one option cell, reusing views through an OptionViewHolder kept in the
 * view tag. getView writes the cell's position into the item's score before binding, so each item
 * carries the position it was last shown at.
 */
package drabetia;

import com.elvotro.crazyidiom.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class IdiomOptionAdapter extends BaseAdapter {

    private List<GameState> items;

    /**
     * Must be called before the adapter is used, since getCount reads the list directly.
     */
    public void setItems(List<GameState> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<GameState> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_option_answer, null);
            holder = new OptionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OptionViewHolder) convertView.getTag();
        }
        final GameState item = items.get(position);
        item.score = position;
        holder.bindItem(item);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class OptionViewHolder {

        private final TextView titleView;

        OptionViewHolder(View view) {
            this.titleView = (TextView) view.findViewById(R.id.itemAnswer);
        }

        /**
         * isWin blanks the text over the option_gone background. Otherwise isNew takes precedence
         * over isDone, and an item with neither flag keeps bg_answer_word.
         */
        void bindItem(final GameState item) {
            titleView.setText(item.name);
            boolean gone = item.isWin;
            titleView.setBackgroundResource(gone ? R.drawable.option_gone : R.drawable.bg_answer_word);
            final String title = item.name;
            if (gone) {
                titleView.setText("");
            } else {
                titleView.setText(title);
                if (item.isNew) {
                    titleView.setBackgroundResource(R.drawable.bg_idiom_option);
                } else if (item.isDone) {
                    titleView.setBackgroundResource(R.drawable.bg_idiom_unhint);
                }
            }
        }
    }
}
