// Stand-in for androidx.dynamicanimation.animation.DynamicAnimation (served only as an AAR): a
// view property animated over a fixed time by a ValueAnimator instead of a physics model, with
// its update and end listeners.
package androidx.dynamicanimation.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;

public abstract class DynamicAnimation<T extends DynamicAnimation<T>> {

    public abstract static class ViewProperty {
        public abstract float getValue(View view);

        public abstract void setValue(View view, float value);
    }

    public static final ViewProperty TRANSLATION_Y = new ViewProperty() {
        @Override
        public float getValue(View view) {
            return view.getTranslationY();
        }

        @Override
        public void setValue(View view, float value) {
            view.setTranslationY(value);
        }
    };

    public interface OnAnimationUpdateListener {
        void onAnimationUpdate(DynamicAnimation<?> animation, float value, float velocity);
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd(DynamicAnimation<?> animation, boolean canceled, float value, float velocity);
    }

    private final View view;
    private final ViewProperty property;
    private final ArrayList<OnAnimationUpdateListener> updateListeners = new ArrayList<>();
    private final ArrayList<OnAnimationEndListener> endListeners = new ArrayList<>();
    private ValueAnimator animator;
    private boolean canceled;

    DynamicAnimation(View view, ViewProperty property) {
        this.view = view;
        this.property = property;
    }

    @SuppressWarnings("unchecked")
    public T addUpdateListener(OnAnimationUpdateListener listener) {
        updateListeners.add(listener);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addEndListener(OnAnimationEndListener listener) {
        endListeners.add(listener);
        return (T) this;
    }

    public void cancel() {
        if (animator != null) {
            canceled = true;
            animator.cancel();
        }
    }

    void animateTo(float finalValue) {
        // Any running run is cancelled first, so its end listeners get canceled true before the
        // new run starts.
        cancel();
        canceled = false;
        animator = ValueAnimator.ofFloat(property.getValue(view), finalValue);
        animator.setDuration(300L);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            property.setValue(view, value);
            for (OnAnimationUpdateListener listener : new ArrayList<>(updateListeners)) {
                // Velocity is always 0 here, where the library passes the spring's actual
                // velocity.
                listener.onAnimationUpdate(this, value, 0f);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                float value = property.getValue(view);
                for (OnAnimationEndListener listener : new ArrayList<>(endListeners)) {
                    listener.onAnimationEnd(DynamicAnimation.this, canceled, value, 0f);
                }
            }
        });
        animator.start();
    }
}
