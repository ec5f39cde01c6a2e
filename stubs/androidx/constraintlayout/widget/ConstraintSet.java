// Stand-in for androidx.constraintlayout.widget.ConstraintSet (served only as an AAR): it keeps
// the visibility of the children of a layout and applies it back.
package androidx.constraintlayout.widget;

import android.util.SparseIntArray;
import android.view.View;

public class ConstraintSet {

    private final SparseIntArray visibilities = new SparseIntArray();

    /**
     * Only visibility is kept here. The library's ConstraintSet also copies each child's
     * constraints and layout, which applyTo then restores.
     */
    public void clone(ConstraintLayout constraintLayout) {
        visibilities.clear();
        for (int i = 0; i < constraintLayout.getChildCount(); i++) {
            View child = constraintLayout.getChildAt(i);
            if (child.getId() != View.NO_ID) {
                visibilities.put(child.getId(), child.getVisibility());
            }
        }
    }

    public void setVisibility(int viewId, int visibility) {
        visibilities.put(viewId, visibility);
    }

    public void applyTo(ConstraintLayout constraintLayout) {
        for (int i = 0; i < constraintLayout.getChildCount(); i++) {
            View child = constraintLayout.getChildAt(i);
            int index = visibilities.indexOfKey(child.getId());
            if (index >= 0) {
                child.setVisibility(visibilities.valueAt(index));
            }
        }
    }
}
