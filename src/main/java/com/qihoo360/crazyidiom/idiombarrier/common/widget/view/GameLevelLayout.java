/*
 * A row of seven level tiles shows the block of levels around the player's highest level and marks
 * the levels already reached as passed. A pointing hand swings back and forth beside the first
 * unpassed tile. bindLevels fills the tiles, then waits for the next global layout before it
 * places the hand, because tile positions are only known after layout. The layout receives every
 * tile click and forwards only a click on that first unpassed tile. Window attach, detach and
 * focus changes start, cancel, pause and resume the hand animator.
 */
package com.qihoo360.crazyidiom.idiombarrier.common.widget.view;

import com.elvotro.crazyidiom.R;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.qihoo360.crazyidiom.common.model.LevelModel;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.DisplayUtils;


import java.util.ArrayList;
import java.util.List;

public class GameLevelLayout extends ConstraintLayout implements View.OnClickListener {

    /**
     * List order follows item1 to item7, and the index gives each tile's offset within a block of
     * levels.
     */
    private final List<GameLevelItemView> levelItems = new ArrayList<>();
    private ImageView handView;
    private ObjectAnimator handAnimator;

    public GameLevelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.level_layout, this);
        levelItems.add((GameLevelItemView) findViewById(R.id.item1));
        levelItems.add((GameLevelItemView) findViewById(R.id.item2));
        levelItems.add((GameLevelItemView) findViewById(R.id.item3));
        levelItems.add((GameLevelItemView) findViewById(R.id.item4));
        levelItems.add((GameLevelItemView) findViewById(R.id.item5));
        levelItems.add((GameLevelItemView) findViewById(R.id.item6));
        levelItems.add((GameLevelItemView) findViewById(R.id.item7));
        handView = (ImageView) findViewById(R.id.iv_hand_point);

        // Stays hidden until startHandAnimation places it.
        handView.setVisibility(INVISIBLE);
    }

    /**
     * Worked example with 7 tiles: maxlevel 10 gives offset 1, so the tiles show levels 8 to 14
     * and 8 to 10 are passed. maxlevel 6 gives levels 1 to 7 with 1 to 6 passed. maxlevel 7 gives
     * levels 8 to 14 with none passed.
     */
    public void bindLevels(int maxlevel, int gametype) {
        int step = levelItems.size();
        int offset = maxlevel / step;
        for (int i = 0; i < step; i++) {
            final int levelNum = (offset * step) + i + 1;
            final int isPass = levelNum <= maxlevel ? 1 : 0;
            levelItems.get(i).setData(new LevelModel(levelNum, isPass, gametype));
            // The layout, not the tile, listens, so clicks pass through the first-unpassed filter
            // in onClick.
            levelItems.get(i).setOnClickListener(this);
        }
        /**------ 下面是关卡提示手的处理 -----*/
        handView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the animation start once per bind rather than
                // on every later layout pass.
                handView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startHandAnimation();
            }
        });
    }

    public void startHandAnimation() {
        handView.setVisibility(VISIBLE);
        // If every tile is passed, this falls back to the first tile.
        View view = getFirstUnPassLevelView();
        float x = view.getX() + view.getWidth();
        // The hand sits at the tile's right edge, a third of the way down; the height division is
        // integer division.
        float y = view.getY() + view.getHeight() / 3;
        handView.setTranslationX(x);
        handView.setTranslationY(y);

        int offset = 4;
        // A 4dp swing each way: at 3x density, a start of 200px moves between 188px and 212px,
        // 400ms per direction, reversing without end.
        final float margin = DisplayUtils.dpToPx(ContextHolder.getAppContext(), offset);
        float f1 = handView.getTranslationX() - margin;
        float f2 = handView.getTranslationX() + margin;
        // Cancelling the old animator stops repeated binds from leaving two animators driving the
        // same view.
        if (handAnimator != null)
            handAnimator.cancel();
        handAnimator = ObjectAnimator.ofFloat(handView, "translationX", f1, f2).setDuration(400);
        handAnimator.setRepeatCount(ValueAnimator.INFINITE);
        handAnimator.setRepeatMode(ValueAnimator.REVERSE);
        handAnimator.start();
    }

    public GameLevelItemView getFirstUnPassLevelView(){
        for (int i=0; i< levelItems.size(); i++){
            if (!levelItems.get(i).isPassed()) {
                return levelItems.get(i);
            }
        }
        return levelItems.get(0);
    }

    @Override
    public void onClick(View v) {
        // Taps on any other tile are ignored.
        View item = getFirstUnPassLevelView();
        if (v == item){
            ((GameLevelItemView)v).onClick(v);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach cancels the animator, so reattaching has to start it again.
        if (handAnimator != null && !handAnimator.isStarted()) {
            handAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (handAnimator != null) {
            handAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean flag) {
        super.onWindowFocusChanged(flag);
        if(handAnimator != null) {
            // Pause and resume need API 19; on older devices, focus changes leave the animation
            // running.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
                if(flag) {
                    handAnimator.resume();
                } else {
                    handAnimator.pause();
                }
            }

        }
    }
}
