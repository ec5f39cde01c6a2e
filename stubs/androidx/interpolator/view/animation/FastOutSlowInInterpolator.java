// Stand-in for androidx.interpolator.view.animation.FastOutSlowInInterpolator (served only as an
// AAR): the same curve through the framework's PathInterpolator.
package androidx.interpolator.view.animation;

import android.view.animation.PathInterpolator;

public class FastOutSlowInInterpolator extends PathInterpolator {

    public FastOutSlowInInterpolator() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
