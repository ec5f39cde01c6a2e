// Stand-in for androidx.dynamicanimation.animation.SpringAnimation (served only as an AAR).
package androidx.dynamicanimation.animation;

import android.view.View;

public final class SpringAnimation extends DynamicAnimation<SpringAnimation> {

    public SpringAnimation(View view, ViewProperty property) {
        super(view, property);
    }

    public void animateToFinalPosition(float finalPosition) {
        // This stub restarts a running animation, while the library retargets it without ending
        // it.
        animateTo(finalPosition);
    }
}
