/*
 * Shows a list of strings, one per row. Each row is a centred 20sp TextView built in code, with no
 * layout file. setData copies the given strings into the adapter's own list and redraws.
 */
package drabetia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The idioms of a cleared level on the success screen, one cell each.
 */
public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.Holder> {

    private final Context context;
    /**
     * The adapter owns this list, so a caller changing its own list has no effect until the next
     * setData.
     */
    private final List<String> data = new ArrayList<>();

    public AnswerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> list) {
        // Clearing first makes setData replace the rows instead of appending; addAll throws on a
        // null list.
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // ARGB with alpha FF, so the colour is fully opaque.
        text.setTextColor(0xFF674737);
        // Full row width lets the centre gravity place the text in the middle of the row.
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * The TextView itself is the itemView, which onBindViewHolder casts back to set the text.
         */
        Holder(TextView itemView) {
            super(itemView);
        }
    }
}
