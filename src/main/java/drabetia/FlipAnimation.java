/*
 * Turns a view about its vertical axis while pushing it away from the camera and bringing it back.
 * Each frame reports its progress to an optional listener before applying the 3D rotation, which a
 * Camera builds into the matrix around a fixed pixel pivot.
 */
package drabetia;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {
    private final float pivotX;
    private final float pivotY;
    private final boolean reverse;
    private Camera camera;
    private FlipListener listener;

    public interface FlipListener {
        void onProgress(float interpolatedTime);
    }

    public FlipAnimation(float pivotX, float pivotY, boolean reverse) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.reverse = reverse;
        setDuration(800);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    public void setListener(FlipListener listener) {
        this.listener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (listener != null) {
            listener.onProgress(interpolatedTime);
        }

        // Forward runs from 360 down to 180 and reverse from 0 up to 180, and past halfway 180 is
        // subtracted. Going forward, t 0.5 gives 270 (edge-on), t 0.6 gives 72 and t 1 gives 0, so
        // the face ends square and unmirrored.
        float startAngle = 360f;
        float endAngle = 180f;
        
        if (reverse) {
            startAngle = 0f;
            endAngle = 180f;
        }

        float angle = startAngle + (endAngle - startAngle) * interpolatedTime;
        if (interpolatedTime > 0.5) angle -= 180;

        // Depth peaks at 155 at the midpoint and is 0 at both ends.
        float depth = (float) (310f * (0.5f - Math.abs(interpolatedTime - 0.5f)));

        Matrix matrix = t.getMatrix();
        camera.save();
        camera.translate(0, 0, depth);
        camera.rotateY(angle);
        camera.getMatrix(matrix);
        camera.restore();

        // Moves the pivot to the origin before the rotation and back after it, so the view turns
        // about pivotX, pivotY.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }
}
