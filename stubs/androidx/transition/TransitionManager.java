// Stand-in for androidx.transition.TransitionManager (served only as an AAR): changes of the scene
// root show at once, without animation.
package androidx.transition;

import android.view.ViewGroup;

public class TransitionManager {

    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
    }
}
