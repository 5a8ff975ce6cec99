/*
 * Renders a vertical list of answer options and handles taps on them. bindGameBean stores the game
 * bean and passes its option list to updateOptions, which reuses, adds or hides child rows and
 * styles each one through bindOptionView. A tap records the choice on the game bean, restyles
 * every row, plays an animation and reports the bean to the OnChooseListener. The bean field, the
 * options list and the canChangeChoose flag are shared by all rows and are read again on every
 * rebind.
 */
package com.elvotro.crazy_idiom.idiom_answer.view;

import com.elvotro.crazyidiom.R;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.qihoo.utils.DisplayUtils;
import com.qihoo.utils.ThreadUtils2;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.qihoo360.crazyidiom.common.model.OptionBean;
import com.qihoo360.widget.view.GradientStrokeTextView;

import drabetia.ElasticOutInterpolator;

import java.util.List;

public class AnswerOptionsLayout extends LinearLayout implements View.OnClickListener {

    /**
     * List currently shown, one child row per element; onClick and setCanChangeChoose rebind from
     * it.
     */
    private List<OptionBean> options;
    private AnswerGameBean gameBean;
    /**
     * When false, only rows whose option is already selected keep a click listener, so a made
     * choice can't be moved to another option.
     */
    private boolean canChangeChoose = true;//是否可以改变选择
    private OnChooseListener listener;

    public AnswerOptionsLayout(Context context) {
        this(context, null);
    }

    public AnswerOptionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Clipping is turned off so the 1.05 scale pulse and the 4dp sideways shake on a row can draw
     * outside its bounds.
     */
    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void bindGameBean(AnswerGameBean bean) {
        this.gameBean = bean;
        // A null bean passes a null list, which hides every row and the layout itself.
        updateOptions(gameBean == null ? null : gameBean.optionList);
    }

    public void setListener(OnChooseListener listener) {
        this.listener = listener;
    }

    public void setCanChangeChoose(boolean canChangeChoose) {
        this.canChangeChoose = canChangeChoose;
        // Rebinds the rows so their click listeners follow the new flag.
        updateOptions(options);
    }

    /**
     * Reuses child rows by index rather than rebuilding them: trailing children beyond the list
     * size are hidden, existing children at lower indexes are shown and rebound, and missing ones
     * are inflated and appended. Example: 4 children and 3 options hide child 3 and rebind
     * children 0 to 2; 2 children and 3 options rebind 0 and 1 and add a new row at index 2.
     */
    private void updateOptions(List<OptionBean> optionList) {
        options = optionList;
        int size = options == null || options.isEmpty() ? 0 : options.size();
        int childCount = getChildCount();
        for (int i = 0; i < childCount - size; i++) {//隐藏不需要的option
            getChildAt(childCount - 1 - i).setVisibility(View.GONE);
        }
        for (int i = 0; i < size; i++) {
            View child = getChildAt(i);
            // getChildAt returns null past the last child, so this index has no row yet and a new
            // one is inflated and appended.
            if (child == null) {
                addView(bindOptionView(child, options.get(i), i));
            } else {
                child.setVisibility(View.VISIBLE);
                bindOptionView(child, options.get(i), i);
            }
        }
        // With a null or empty list the whole layout is GONE, not just its rows.
        if (options == null || options.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // bindOptionView stores the OptionBean as the tag of the tapped text view.
        OptionBean optionBean = (OptionBean) v.getTag();
        // The choice is recorded before isCorrect is checked and before the rows are restyled,
        // because both read the game bean.
        gameBean.doSelect(optionBean);
        if (gameBean.isCorrect(optionBean)) {
            // A correct pick pulses the row from 1.05 to 1 scale over 500 ms, restyles the rows
            // and notifies the listener at once.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1.05f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1.05f, 1f);
            ElasticOutInterpolator animInterpolator = new ElasticOutInterpolator(0.4f);
            scaleX.setInterpolator(animInterpolator);
            scaleY.setInterpolator(animInterpolator);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(500);
            set.setInterpolator(new ElasticOutInterpolator(0.4f));
            set.playTogether(scaleX, scaleY);
            set.start();
            updateOptions(options);
            if (listener != null) {
                listener.onChoose(gameBean);
            }
        } else {
            // A wrong pick restyles the rows first so the error background shows during the shake.
            // The listener is then called 200 ms later, which matches the shake duration.
            updateOptions(options);
            TranslateAnimation animation = new TranslateAnimation(0, DisplayUtils.dpToPx(getContext(), 4f), 0, 0);
            // CycleInterpolator(1) runs one full cycle, so the row moves 4dp out, back past the
            // start and returns to 0.
            animation.setInterpolator(new CycleInterpolator(1));
            animation.setDuration(200);
            v.startAnimation(animation);
            ThreadUtils2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onChoose(gameBean);
                    }
                }
            }, 200);
        }
    }

    /**
     * Inflates a row only when none is passed in, then sets the text, tag, listener and colours.
     * Stroke width and bold are reset on every call because reused rows may still carry the
     * correct-answer style. It needs gameBean to be non-null whenever an option is selected.
     */
    private View bindOptionView(View view, OptionBean bean, int i) {
        if (view == null) {
            view = View.inflate(getContext(), R.layout.answer_game_option_item, null);
            view.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        GradientStrokeTextView tvOption = view.findViewById(R.id.tv_option);
        tvOption.setTag(bean);
        // Selected rows always keep the listener; unselected rows get it only while
        // canChangeChoose is true.
        tvOption.setOnClickListener(canChangeChoose || bean.isSelected ? AnswerOptionsLayout.this : null);
        tvOption.setText(bean.getContent());
        tvOption.setStrokeWidth(0);
        tvOption.getPaint().setFakeBoldText(false);
        // Selected rows take the correct style (thicker stroke, bold text, correct background) or
        // the error style, depending on gameBean.isCorrect; unselected rows take the normal style.
        if (bean.isSelected) {//选过的选项
            tvOption.setTextColor(Color.WHITE);
            if (gameBean.isCorrect(bean)) {
                tvOption.setTextAndStrokeColors(Color.WHITE,Color.WHITE,0xff287607,0xff287607);
                tvOption.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 3));
                tvOption.getPaint().setFakeBoldText(true);
                tvOption.setBackgroundResource(R.drawable.answer_game_option_bg_correct);
            } else {
                tvOption.setTextAndStrokeColors(Color.WHITE, Color.WHITE, 0, 0);
                tvOption.setBackgroundResource(R.drawable.answer_game_option_bg_error);
            }
        } else {
            tvOption.setTextColor(0xff3d1900);
            tvOption.setTextAndStrokeColors(0xff3d1900, 0xff3d1900, 0, 0);
            tvOption.setBackgroundResource(R.drawable.answer_game_option_bg_normal);
        }
        return view;
    }


    //选择监听器
    public interface OnChooseListener {
        /**
         * Called once per tap with the same game bean: immediately for a correct pick and after
         * 200 ms for a wrong one.
         */
        void onChoose(AnswerGameBean gameBean);
    }

}
