/*
 * A page of seven level tiles on the home screen, with a pointing hand that sways beside the next
 * level to play. setData fills the tiles for the page that holds the player's progress. Once
 * layout has run, it places and starts the hand animation. Every tile's click comes here, and only
 * a click on the first unpassed tile goes on to that tile's own handler. Window attach, detach and
 * focus changes start, cancel, pause and resume the animator.
 */
package com.qihoo360.crazyidiom.homepage.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.DisplayUtils;
import crazy_idiom_100.LevelData;
import com.elvotro.crazyidiom.R;

import java.util.ArrayList;
import java.util.List;

public class GameLevelLayout extends ConstraintLayout implements View.OnClickListener {

    private final List<GameLevelItemView> itemViews = new ArrayList<>();
    private ImageView handView;
    private ObjectAnimator handAnimator;

    public GameLevelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The order of itemViews, item1 to item7, sets the level order on the page. The hand stays
     * hidden until startHandAnimation places it.
     */
    private void initView() {
        inflate(getContext(), R.layout.home_level_layout, this);

        itemViews.add((GameLevelItemView) findViewById(R.id.item1));
        itemViews.add((GameLevelItemView) findViewById(R.id.item2));
        itemViews.add((GameLevelItemView) findViewById(R.id.item3));
        itemViews.add((GameLevelItemView) findViewById(R.id.item4));
        itemViews.add((GameLevelItemView) findViewById(R.id.item5));
        itemViews.add((GameLevelItemView) findViewById(R.id.item6));
        itemViews.add((GameLevelItemView) findViewById(R.id.item7));

        handView = (ImageView) findViewById(R.id.iv_hand_point);
        handView.setVisibility(INVISIBLE);
    }

    public void setData(int gameProgress) {
        int itemCount = itemViews.size();
        // Example with 7 tiles: progress 9 gives page 1, so levels 8 to 14. Levels 8 and 9 are not
        // above 9 and get status 1; 10 to 14 get 0. Progress 7 gives levels 8 to 14, all unpassed,
        // and progress 0 gives levels 1 to 7. The last tile's level is above the progress in every
        // case.
        int page = gameProgress / itemCount;
        for (int i = 0; i < itemCount; i++) {
            int level = page * itemCount + i + 1;
            int progress = level > gameProgress ? 0 : 1;
            itemViews.get(i).setData(new LevelData(level, progress));
            // The layout takes over each tile's click listener, so it can filter clicks before
            // passing them to the tile.
            itemViews.get(i).setOnClickListener(this);
        }
        // Tile positions are only valid after layout. The listener removes itself, so the
        // animation is set up once for each setData call.
        handView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startHandAnimation();
            }
        });
    }

    public void startHandAnimation() {
        handView.setVisibility(VISIBLE);
        View view = getFirstUnPassLevelView();
        // The hand sits at the target tile's right edge, a third of the way down; the height is
        // divided as an int, so 100 px gives 33.
        float xValue = view.getX() + view.getWidth();
        float yValue = view.getY() + view.getHeight() / 3;

        handView.setTranslationX(xValue);
        handView.setTranslationY(yValue);

        int moveDistance = DisplayUtils.dp2px(ContextHolder.getContext(), 4);
        float translationX = handView.getTranslationX();
        float start = translationX - moveDistance;
        float end = translationX + moveDistance;

        // Cancelling the old animator keeps two animators from driving translationX at the same
        // time after repeated setData calls.
        if (handAnimator != null) {
            handAnimator.cancel();
        }
        // The hand swings 4 dp either side of its resting x, 400 ms each way, reversing forever.
        handAnimator = ObjectAnimator.ofFloat(handView, "translationX", start, end).setDuration(400);
        handAnimator.setRepeatCount(ValueAnimator.INFINITE);
        handAnimator.setRepeatMode(ValueAnimator.REVERSE);
        handAnimator.start();
    }

    /**
     * Returns the first tile that is not passed. Tile 0 is the fallback when all pass, which
     * setData's numbering does not produce.
     */
    public GameLevelItemView getFirstUnPassLevelView() {
        for (int i = 0; i < itemViews.size(); i++) {
            if (!itemViews.get(i).isPassed()) {
                return itemViews.get(i);
            }
        }
        return itemViews.get(0);
    }

    @Override
    public void onClick(View v) {
        if (v == getFirstUnPassLevelView()) {
            ((GameLevelItemView) v).onClick(v);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancel on detach leaves the animator not started, so reattaching restarts it.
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
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // pause and resume only exist from KITKAT on; on older versions focus changes leave the
        // animation running.
        if (handAnimator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (hasWindowFocus) {
                handAnimator.resume();
            } else {
                handAnimator.pause();
            }
        }
    }

}
