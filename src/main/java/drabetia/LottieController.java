/*
 * Plays a Lottie animation on an ImageView through a LottieDrawable that the controller owns. The
 * setters configure the view, asset path, repeat count, speed and listener, and return this for
 * chaining. On the first play the composition loads from assets asynchronously; on the UI thread
 * it is then set on the drawable and view and started if still wanted. Later calls only resume a
 * stopped drawable. The playWhenReady flag is shared between play, stop and the load callback.
 * stop clears the composition while the animation is running, so the next play reloads it.
 */
package drabetia;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;

import android.animation.Animator;
import android.text.TextUtils;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.qihoo.utils.ThreadUtils2;

/**
 * 加载动画文件并在 ImageView 上播放。
 */
public class LottieController {
    private ImageView imageView;
    private AnimListener animListener;
    private String animPath;
    /**
     * This flag is read in the load callback, so a stop before loading finishes keeps the
     * animation from starting, although the composition is still attached.
     */
    private boolean playWhenReady = false;
    private int resId = -1;
    private LottieDrawable animDrawable;

    public LottieController() {
        this.animDrawable = new LottieDrawable();
        this.animDrawable.enableMergePathsForKitKatAndAbove(false);
    }

    public LottieController setImageView(ImageView iv) {
        if (iv instanceof LottieAnimationView) {
            ((LottieAnimationView) iv).enableMergePathsForKitKatAndAbove(true);
        }
        this.imageView = iv;
        return this;
    }

    public LottieController setRepeatCount(int repeatCount) {
        animDrawable.setRepeatCount(repeatCount);
        return this;
    }

    public LottieController setAnimPath(String animPath) {
        this.animPath = animPath;
        return this;
    }

    public void play() {
        // setImageView must come first, or play does nothing and leaves playWhenReady unchanged.
        if (imageView == null) {
            return;
        }

        playWhenReady = true;
        // A missing composition means nothing has loaded yet, or stop cleared it.
        if (animDrawable.getComposition() == null) {
            LottieTask<LottieComposition> composition = null;
            if (!TextUtils.isEmpty(animPath)) {
                composition = LottieCompositionFactory.fromAsset(imageView.getContext(), animPath);
            } else if (resId > 0) {
                // 这里结果没有用
                LottieCompositionFactory.fromRawRes(imageView.getContext(), resId);
            } else {
                // With no asset path and no positive resId, playWhenReady stays true, but nothing
                // loads.
                return;
            }

            composition.addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition loaded) {
                    ThreadUtils2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This runs through runOnUiThread because the drawable and view are
                            // touched here, and the load result may arrive off the main thread.
                            animDrawable.setComposition(loaded);
                            imageView.setImageDrawable(animDrawable);
                            if (playWhenReady) {
                                animDrawable.playAnimation();

                                imageView.postInvalidate();
                            }
                        }
                    });
                }
            }).addFailureListener(new LottieListener<Throwable>() {
                @Override
                public void onResult(Throwable throwable) {
                    // Load failures go to animListener.onError when one is set; otherwise only the
                    // stack trace is printed.
                    if (animListener != null) {
                        animListener.onError(throwable);
                    } else {
                        throwable.printStackTrace();
                    }
                }
            });
        } else if (!animDrawable.isAnimating()) {
            // This resumes an already-loaded drawable without reloading, and does nothing if it is
            // already animating.
            animDrawable.playAnimation();
        }
    }

    public void stop() {
        playWhenReady = false;
        if (animDrawable.isAnimating()) {
            // Removing every animator listener also drops the one added by setAnimListener, so
            // onStart and onEnd stop firing until setAnimListener is called again.
            animDrawable.removeAllAnimatorListeners();
            animDrawable.cancelAnimation();
            animDrawable.clearComposition();
        }
    }

    public LottieController setSpeed(int speed) {
        animDrawable.setSpeed(speed);
        return this;
    }

    public LottieController setAnimListener(AnimListener animListener) {
        this.animListener = animListener;
        // Each call adds one more animator listener to the drawable, so repeated calls deliver
        // duplicate onStart and onEnd events. Those events go to whichever AnimListener the field
        // holds when they fire.
        this.animDrawable.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LottieController.this.animListener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LottieController.this.animListener.onEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return this;
    }

    public interface AnimListener {
        void onStart();

        void onError(Throwable e);

        void onEnd();
    }
}
