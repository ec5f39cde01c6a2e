// Stand-in for androidx.core.util.TypedValueCompat (androidx.core, served only as an AAR):
// dpToPx only.
package androidx.core.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public class TypedValueCompat {

    public static float dpToPx(float dipValue, DisplayMetrics metrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }
}
