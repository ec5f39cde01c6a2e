// Stand-in for androidx.core.content.res.ResourcesCompat (androidx.core, served only as an AAR):
// getColor only.
package androidx.core.content.res;

import android.content.res.Resources;

public final class ResourcesCompat {

    public static int getColor(Resources res, int id, Resources.Theme theme) {
        return res.getColor(id, theme);
    }
}
