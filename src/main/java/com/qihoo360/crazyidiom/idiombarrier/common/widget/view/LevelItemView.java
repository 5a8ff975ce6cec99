/*
 * Shows one level number as a tappable tile. bind stores the level and mode, derives the state
 * from the highest passed level, and styles the text and background from that state. onClick later
 * reads the stored state and mode to open the matching game route with the level attached, so bind
 * must run before a tap means anything.
 */
package com.qihoo360.crazyidiom.idiombarrier.common.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazyidiom.R;

/**
 * One level on the level list: passed, current (the next to play) or locked. Passed and current
 * levels open their game at that level.
 */
@SuppressLint("AppCompatCustomView")
public class LevelItemView extends TextView implements View.OnClickListener {

    /**
     * The state is chosen only in bind; until bind runs, state is 0 and so reads as STATE_PASSED.
     */
    public static final int STATE_PASSED = 0;
    public static final int STATE_CURRENT = 1;
    public static final int STATE_LOCKED = 2;

    private int level;
    private int state;
    private int mode;

    public LevelItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        setOnClickListener(this);
    }

    public void bind(int level, int passedLevel, int mode) {
        this.level = level;
        this.mode = mode;
        // Example with passedLevel 5: level 3 is passed, level 6 is current, and level 7 and above
        // are locked.
        state = level <= passedLevel ? STATE_PASSED : level == passedLevel + 1 ? STATE_CURRENT : STATE_LOCKED;
        setText(String.valueOf(level));
        // Locked tiles take their own text colour; passed and current tiles share the other one.
        setTextColor(state == STATE_LOCKED ? 0xFF9E9E9E : 0xFF674737);
        setBackgroundResource(state == STATE_PASSED ? R.drawable.bg_word_blank
                : state == STATE_CURRENT ? R.drawable.bg_word_selected : R.drawable.bg_word_empty);
    }

    public int getLevel() {
        return level;
    }

    public int getState() {
        return state;
    }

    @Override
    public void onClick(View v) {
        if (state == STATE_LOCKED) {
            return;
        }
        String path;
        // Modes 2, 3 and 4 each have their own route; every other mode, including 0 and 1, falls
        // to the default route.
        switch (mode) {
            case 2:
                path = "/idiom_guess/GuessGameActivity";
                break;
            case 3:
                path = "/idiom_eliminate/EliminateGameActivity";
                break;
            case 4:
                path = "/idiom_answer/AnswerGameActivity";
                break;
            default:
                path = "/idiom_solitaire/GameActivity";
                break;
        }
        // The level travels as the int extra LEVEL, and the route is opened with this view's
        // context.
        ARouter.getInstance().build(path).withInt("LEVEL", level).navigation(getContext());
    }
}
