// Stand-in for androidx.core.app.ActivityCompat (androidx.core, served only as an AAR):
// requireViewById only.
package androidx.core.app;

import android.app.Activity;
import android.view.View;

public class ActivityCompat {

    public static <T extends View> T requireViewById(Activity activity, int id) {
        T view = activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("ID does not reference a View inside this Activity");
        }
        return view;
    }
}
