/*
 * of loads the app's label from its ApplicationInfo and returns it as a plain String.
 */
package utils;

import android.content.Context;

public final class AppLabel {

    private AppLabel() {
    }

    public static String of(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
