// Stand-in for androidx.appcompat.app.AppCompatDelegate (AppCompat, served only as an AAR): keeps
// the local night mode an activity asks for.
package androidx.appcompat.app;

public class AppCompatDelegate {

    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;

    private int localNightMode = -100;

    public int getLocalNightMode() {
        return localNightMode;
    }

    public void setLocalNightMode(int mode) {
        localNightMode = mode;
    }
}
