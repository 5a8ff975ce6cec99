/*
 * Lists each answer string of a GameAnswerData as its own TextView, stacked vertically.
 */
package com.qihoo360.crazyidiom.idiombarrier.common.widget.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.crazyidiom.common.model.GameAnswerData;

/**
 * The answer of a cleared quiz level on the success screen, one idiom a line.
 */
public class PictureAnswerView extends LinearLayout {

    public PictureAnswerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void bindData(GameAnswerData data) {
        // Old rows are removed first, so rebinding replaces the list; null data or a null list
        // leaves the view empty.
        removeAllViews();
        if (data == null || data.getAnswerList() == null) {
            return;
        }
        for (String answer : data.getAnswerList()) {
            TextView text = new TextView(getContext());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            text.setTextColor(0xFF674737);
            text.setText(answer);
            addView(text);
        }
    }
}
