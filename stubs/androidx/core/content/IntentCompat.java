// Stand-in for androidx.core.content.IntentCompat (androidx.core, served only as an AAR):
// getParcelableExtra only.
package androidx.core.content;

import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;

public class IntentCompat {

    @SuppressWarnings("deprecation")
    public static <T> T getParcelableExtra(Intent in, String name, Class<T> clazz) {
        // This stub takes the typed call from API 33, while the library takes it only from API 34.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return in.getParcelableExtra(name, clazz);
        }
        Parcelable extra = in.getParcelableExtra(name);
        return clazz.isInstance(extra) ? clazz.cast(extra) : null;
    }
}
