/*
 * Shows an interaction guide over a container: execute adds a full-size GuideView mask cut around
 * the target view's window rectangle, plus an 88dp hand ImageView placed near it, and posts the
 * start of the hand's gesture animation. Both views are found again by their tags. That makes
 * execute do nothing while a mask is present, and lets hideGuide stop the animation and remove
 * both views. gestureAnimation is the one piece of state shared between the posted start and
 * hideGuide.
 */
package drabetia;

import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qihoo.utils.DisplayUtils;
import com.qihoo360.crazyidiom.homepage.view.GuideView;

//交互导引
public class GuideOverlay extends BaseTask {
    private final FrameLayout container;
    private final View target;
    /**
     * The tags are the only link between execute and hideGuide; both views are looked up by tag
     * rather than kept in fields.
     */
    private final String guideTag = "GuidView";
    private final String handTag = "HandView";
    /**
     * Set only when the posted start actually runs, so hideGuide may find it null.
     */
    private LottieController gestureAnimation;

    public GuideOverlay(FrameLayout container, View target) {
        this.container = container;
        this.target = target;
    }

    @Override
    public void execute() {
        // A mask already tagged in the container means the guide is showing, so a second execute
        // adds nothing.
        GuideView guidView = container.findViewWithTag(guideTag);
        if (guidView == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            //遮罩
            guidView = new GuideView(container.getContext());
            guidView.setTag(guideTag);
            int[] location = new int[2];
            // Window coordinates go straight into the mask rect and the hand margins, so they line
            // up when the container's top-left sits at the window's top-left. Example: a 200x80
            // target at (100, 300) gives the rect (100, 300, 300, 380).
            target.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = left + target.getWidth();
            int bottom = top + target.getHeight();
            guidView.setTargetRectF(new RectF(left, top, right, bottom));
            container.addView(guidView, layoutParams);
            //手势动画
            ImageView handImageView = new ImageView(target.getContext());
            FrameLayout.LayoutParams handLayoutParams = new FrameLayout.LayoutParams(
                    DisplayUtils.dpToPx(container.getContext(), 88f),
                    DisplayUtils.dpToPx(container.getContext(), 88f));
            // The hand sits 128dp right of and 20dp below the target's top-left corner.
            handLayoutParams.leftMargin = left + DisplayUtils.dpToPx(container.getContext(), 128);
            handLayoutParams.topMargin = top + DisplayUtils.dpToPx(container.getContext(), 20);
            handImageView.setTag(handTag);
            container.addView(handImageView, handLayoutParams);
            // The animation start is posted to the hand view's queue so it runs after addView;
            // hideGuide may run before it, which is why playGestureAnimation checks the parent.
            handImageView.post(() -> playGestureAnimation(handImageView));
        }
    }

    private void playGestureAnimation(ImageView imageView) {
        // A hand that hideGuide removed before this posted run has no parent, so no animation is
        // created for a detached view.
        if (imageView.getParent() == null) {
            return;
        }
        gestureAnimation = new LottieController();
        gestureAnimation.setAnimPath("guide_gesture.json")
                .setRepeatCount(-1)
                .setImageView(imageView)
                .play();
    }

    /**
     * The hand is removed only while the mask is present, and its animation is stopped before the
     * view goes.
     */
    public void hideGuide() {
        if (container != null) {
            GuideView guidView = container.findViewWithTag(guideTag);
            if (guidView != null) {
                ImageView handImageView = container.findViewWithTag(handTag);
                if (handImageView != null) {
                    if (gestureAnimation != null) {
                        gestureAnimation.stop();
                    }
                    container.removeView(handImageView);
                }
                container.removeView(guidView);
            }
        }
    }
}
