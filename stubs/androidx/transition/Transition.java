// Stand-in for androidx.transition.Transition (served only as an AAR): a plain transition.
package androidx.transition;

public abstract class Transition {
}
