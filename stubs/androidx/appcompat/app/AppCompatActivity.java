// Stand-in for androidx.appcompat.app.AppCompatActivity (AppCompat, served only as an AAR): a
// ComponentActivity with a delegate that holds the local night mode.
package androidx.appcompat.app;

import androidx.core.app.ComponentActivity;

public class AppCompatActivity extends ComponentActivity {

    private final AppCompatDelegate delegate = new AppCompatDelegate();

    public AppCompatActivity() {
        super();
    }

    public AppCompatActivity(int contentLayoutId) {
        super(contentLayoutId);
    }

    public AppCompatDelegate getDelegate() {
        return delegate;
    }
}
