/*
 * Splits the first answer of a GameAnswerData into one TextView per char, laid out in a row.
 */
package com.qihoo360.crazyidiom.idiombarrier.common.widget.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.crazyidiom.common.model.GameAnswerData;

/**
 * The idiom of a cleared picture level on the success screen: one tile per character.
 */
public class WordAnswerView extends LinearLayout {

    public WordAnswerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void bindData(GameAnswerData data, int level) {
        removeAllViews();
        // Null data, a null list or an empty list leave the row empty, since the old tiles are
        // already removed.
        if (data == null || data.getAnswerList() == null || data.getAnswerList().isEmpty()) {
            return;
        }
        // Only the first answer is shown; any further answers are ignored.
        String idiom = data.getAnswerList().get(0);
        for (int i = 0; i < idiom.length(); i++) {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            text.setTextColor(0xFF674737);
            text.setText(String.valueOf(idiom.charAt(i)));
            // Width 0 with weight 1 gives every tile an equal share of the row, so a four-char
            // idiom gets four quarters.
            addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
