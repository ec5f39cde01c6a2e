// Stand-in for com.airbnb.lottie.LottieAnimationView (Lottie, served only as an AAR): plays no
// composition; an animation of one second runs its animator listeners.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LottieAnimationView extends ImageView {

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000L);

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playAnimation() {
        animator.start();
    }

    public void cancelAnimation() {
        animator.cancel();
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }
}
