/*
 * Drives an app under Robolectric as a scripted session: run launches one activity, then plays
 * each key from the system property in turn through step, which lets a simulated second pass,
 * follows screens that were started or finished, and prints the front screen and its dialog. Work
 * on views is posted to the main looper through onMain and waited for, while the test thread
 * advances that looper's clock between posts. The screens list is a stack of activity controllers
 * whose last entry is the front screen that play, find, dialog and print act on. The opened buffer
 * collects outside intents until the next print empties it. PreparingActivity, installed as the
 * Activity shadow, prepares managed dialogs again on every show.
 */
package com.garviNia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import com.zenrolio.foundation.android.example.ExampleActivity;
import com.zenrolio.foundation.android.example.ExampleApplication;

/**
 * The start: launches an activity in Robolectric as the app joins its classes, plays the keys of
 * the system property start.keys (separated by the unit separator) one by one and prints what the
 * screen shows after each. Run by ./start; not part of the test run. The main looper runs on its
 * own thread, as on a device, since the library's exception handler takes it over.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
@Config(shadows = Start.PreparingActivity.class, qualifiers = "w360dp-h740dp")
public class Start {

    /**
     * Stack of launched screens, bottom first: launch pushes, follow pops finished ones, restart
     * replaces the top, and front reads the last entry.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Lines for intents that name no component, gathered by follow and emptied by print, so each
     * such intent is printed once, under the key that caused it.
     */
    private final StringBuilder opened = new StringBuilder();

    @Test
    public void start() throws Exception {
        run(CalculatorInterface.class.getName());
    }

    @Test
    @Config(application = ExampleApplication.class)
    public void example() throws Exception {
        // Runs under ExampleApplication, the FoundationApplication subclass that ExampleActivity
        // is written for.
        run(ExampleActivity.class.getName());
    }

    private void run(String activity) throws Exception {
        // The first screen is launched on the main looper's thread, and the start step then prints
        // it without playing a key.
        onMain(() -> { launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Class.forName(activity))); return null; });
        step("start", false);
        // Keys are split on the unit separator U+001F and empty pieces are skipped, so an unset
        // property or a trailing separator plays nothing; for example "ok" U+001F "back" plays ok,
        // then back.
        for (String key : System.getProperty("start.keys", "").split("\u001f"))
            if (!key.isEmpty()) step(key, true);
    }

    private void step(String key, boolean play) throws Exception {
        // Each phase is a separate post, so the test thread can move the main looper's clock
        // between them; idleFor and idle run here on the test thread, because in instrumentation
        // mode the looper has its own thread.
        if (play) onMain(() -> { play(key); return null; });
        // A second passes before the next key, as for a user: what the screen delays or animates ends.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        onMain(() -> { follow(); return null; });
        // Follow may launch or resume screens, which posts more messages; idle runs them before
        // print reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        onMain(() -> { print(key); return null; });
    }

    /**
     * Blocks the test thread until work has run on the main thread; FutureTask.get rethrows a
     * failure inside ExecutionException, so a bad key stops the run.
     */
    private static void onMain(Callable<Void> work) throws Exception {
        FutureTask<Void> task = new FutureTask<>(work);
        new Handler(Looper.getMainLooper()).post(task);
        task.get();
    }

    /** A phone prepares a managed dialog each time it is shown; Robolectric only the first time. */
    @Implements(Activity.class)
    public static class PreparingActivity extends ShadowActivity {
        /**
         * When a dialog already exists for this id, the activity's onPrepareDialog runs on it with
         * the same bundle before the shadow's own showDialog; when none exists yet, only the
         * superclass runs.
         */
        @Implementation
        protected boolean showDialog(int id, Bundle bundle) {
            Dialog shown = getDialogById(id);
            if (shown != null) {
                try {
                    // onPrepareDialog is protected, so it is reached by reflection with
                    // setAccessible; any reflective failure becomes an IllegalStateException.
                    Method prepare = Activity.class.getDeclaredMethod("onPrepareDialog", int.class, Dialog.class, Bundle.class);
                    prepare.setAccessible(true);
                    prepare.invoke(realActivity, id, shown, bundle);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            return super.showDialog(id, bundle);
        }
    }

    private Activity front() {
        // The front screen is the top of the stack; this throws if the stack is empty.
        return screens.get(screens.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must name one; setup takes
        // the new activity through create, start and resume before it is pushed.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screens.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** Opens what the front screen started, and hands a finished screen's result to the one under it. */
    private void follow() throws Exception {
        // Each pass handles one started intent or one finished screen and loops again, so a chain
        // such as a screen that starts another, which at once finishes, is settled before print.
        while (true) {
            Activity top = front();
            // Takes the next start that the top screen recorded, so each start is seen once.
            ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            // An intent with a component is an in-app screen: it is launched, and its request code
            // is stored on the new screen's own intent so that its result can be routed when it
            // finishes.
            if (next != null && next.intent.getComponent() != null) {
                launch(next.intent);
                screens.get(screens.size() - 1).get().getIntent().putExtra("start.requestCode", next.requestCode);
                continue;
            }
            // An intent with no component is for outside the app: it is only recorded, with any
            // EXTRA_TEXT kept on one line by turning newlines into " | ".
            if (next != null) {
                String text = next.intent.getStringExtra(Intent.EXTRA_TEXT);
                opened.append("[opens ").append(next.intent.getAction()).append(' ').append(next.intent.getData())
                        .append(text == null ? "" : " text: " + text.replace("\n", " | ")).append("]\n");
                continue;
            }
            // Stops when the top screen is still running, or when it is the only one: the bottom
            // screen is never popped, so front always has a screen to show.
            if (!top.isFinishing() || screens.size() == 1) return;
            ActivityController<? extends Activity> done = screens.remove(screens.size() - 1);
            // The code is read before the destroy; a screen with no stored extra reads -1 and gets
            // no result delivered.
            int request = done.get().getIntent().getIntExtra("start.requestCode", -1);
            done.pause().stop().destroy();
            // Only a screen started with a request code of zero or more passes its result code and
            // data to the screen now on top.
            if (request >= 0)
                shadowOf(front()).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            // The uncovered screen is resumed, as happens when the screen above it goes away.
            screens.get(screens.size() - 1).resume();
        }
    }

    /**
     * Returns the first showing dialog owned by the front activity; dialogs of screens underneath
     * are ignored, and null makes keys and print act on the activity itself.
     */
    private Dialog dialog() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && owner(d) == front()) return d;
        return null;
    }

    /**
     * Unwraps ContextWrapper layers, such as a dialog's themed context, until it reaches an
     * Activity or a context that is not a wrapper; dialog compares the result with front by
     * identity.
     */
    private static Object owner(Dialog d) {
        android.content.Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity))
            c = ((android.content.ContextWrapper) c).getBaseContext();
        return c;
    }

    /**
     * A key is either prefix:argument (long, nav, menu, pick, key, link, child, type, png), or a
     * whole word (ok, cancel, back, restart), or otherwise the id name of a view to click;
     * splitting with limit 2 keeps any later colons in the argument, as in link:message:1.
     */
    private void play(String key) throws Exception {
        Activity a = front();
        Dialog d = dialog();
        String[] part = key.split(":", 2);
        switch (part[0]) {
            case "long": find(part[1]).performLongClick(); return;
            // The named view must be a platform Toolbar; its navigation button is clicked.
            case "nav": ((android.widget.Toolbar) find(part[1])).getNavigationView().performClick(); return;
            case "menu": shadowOf(a).clickMenuItem(id(part[1])); return;
            // pick:N acts on row N of the first shown list, in the dialog if there is one; for
            // example, with first visible position 1, pick:3 reads child 2. An attached row
            // holding a CompoundButton is clicked so that its checked state toggles; otherwise a
            // fresh row view from the adapter goes to performItemClick, with N as both position
            // and id.
            case "pick": {
                AdapterView<?> list = d != null ? findList(d.getWindow().getDecorView()) : findList(a.getWindow().getDecorView());
                int n = Integer.parseInt(part[1]);
                View row = list.getChildAt(n - list.getFirstVisiblePosition());
                CompoundButton check = row == null ? null : findCheck(row);
                if (check != null) check.performClick();
                else list.performItemClick(list.getAdapter().getView(n, null, (ViewGroup) list), n, n);
                return;
            }
            case "key": {
                // key:ENTER becomes KEYCODE_ENTER. The down event goes to the focused view or else
                // the decor view, then to the activity's onKeyDown; an up event is sent only if
                // one of them handled the down.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + part[1]);
                View target = a.getCurrentFocus() != null ? a.getCurrentFocus() : a.getWindow().getDecorView();
                if (target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) || a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code)))
                    target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                return;
            }
            // link:name:N clicks the Nth ClickableSpan of the named text view, with spans sorted
            // by where they start in the text so that N follows reading order; link:message:0
            // clicks the first link.
            case "link": {
                String[] it = part[1].split(":", 2);
                TextView t = (TextView) find(it[0]);
                Spanned text = (Spanned) t.getText();
                ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
                Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
                spans[Integer.parseInt(it[1])].onClick(t);
                return;
            }
            // child:name:N clicks the Nth child of the named ViewGroup.
            case "child": {
                String[] it = part[1].split(":", 2);
                ((ViewGroup) find(it[0])).getChildAt(Integer.parseInt(it[1])).performClick();
                return;
            }
            case "type": {
                // Splitting on the first "=" lets the typed text contain "=", and an empty text
                // after "=" clears the field.
                String[] it = part[1].split("=", 2);
                ((EditText) find(it[0])).setText(it[1]);
                return;
            }
            case "png": {
                // png:path draws the front activity's decor view, without any dialog window, and
                // writes it to path as a PNG; the view must already have been laid out, because
                // createBitmap rejects a zero width or height.
                View v = a.getWindow().getDecorView();
                Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                v.draw(new Canvas(b));
                try (FileOutputStream out = new FileOutputStream(part[1])) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
                return;
            }
        }
        switch (key) {
            // ok and cancel cast the front dialog to AlertDialog and press its positive or
            // negative button; back goes to the dialog if one is shown, otherwise to the activity.
            case "ok": ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); return;
            case "cancel": ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); return;
            case "back": if (d != null) d.onBackPressed(); else a.onBackPressed(); return;
            case "restart": {
                // Destroys the top screen and launches a new one from the same intent, stored
                // request code included, so a later finish still returns its result.
                ActivityController<? extends Activity> c = screens.remove(screens.size() - 1);
                c.pause().stop().destroy();
                launch(c.get().getIntent());
                return;
            }
        }
        find(key).performClick();
    }

    /**
     * Looks the name up first among the app's ids, then among the platform's (such as button1),
     * since getIdentifier returns 0 when a name is absent.
     */
    private int id(String name) {
        Activity a = front();
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        if (id == 0) id = a.getResources().getIdentifier(name, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    private View find(String name) {
        // The dialog is searched first, so its view wins over a screen view with the same id.
        Dialog d = dialog();
        View v = d != null ? d.findViewById(id(name)) : null;
        if (v == null) v = front().findViewById(id(name));
        if (v == null) throw new IllegalArgumentException("no view " + name + " on this screen");
        return v;
    }

    /**
     * Depth-first, in child order, for the first shown AdapterView, v itself included; returns
     * null when there is none.
     */
    private AdapterView<?> findList(View v) {
        if (v instanceof AdapterView && v.isShown()) return (AdapterView<?>) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Depth-first search for the first CompoundButton, v itself included.
     */
    private CompoundButton findCheck(View v) {
        if (v instanceof CompoundButton) return (CompoundButton) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CompoundButton found = findCheck(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /**
     * One block per key: the key after "> ", any outside intents, the front screen's simple class
     * name and its texts, then the front dialog's texts and its shown buttons.
     */
    private void print(String key) {
        Activity a = front();
        StringBuilder s = new StringBuilder("> " + key + "\n" + opened + "[screen " + a.getClass().getSimpleName() + "]\n");
        opened.setLength(0);
        texts(a.getWindow().getDecorView(), s, "  ");
        Dialog d = dialog();
        if (d != null) {
            s.append("[dialog]\n");
            texts(d.getWindow().getDecorView(), s, "  ");
            // Dialog buttons are added here in brackets, because texts skips Button views.
            for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE })
                if (d instanceof AlertDialog && ((AlertDialog) d).getButton(which).isShown())
                    s.append("  [").append(((AlertDialog) d).getButton(which).getText()).append("]\n");
        }
        System.out.print(s);
    }

    /** Shown texts (not the keys) and the rows of shown lists. */
    private void texts(View v, StringBuilder s, String indent) {
        // A view that is not VISIBLE is skipped along with its whole subtree. CompoundButton is
        // checked first, since it is itself a Button, and it prints on or off.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof CompoundButton)
            s.append(indent).append(name(v)).append(": ").append(((CompoundButton) v).isChecked() ? "on" : "off").append('\n');
        else if (v instanceof TextView && !(v instanceof Button) && ((TextView) v).length() > 0)
            s.append(indent).append(name(v)).append(": ").append(((TextView) v).getText().toString().replace("\n", " | ")).append('\n');
        // Every adapter item is printed as a freshly made row, so rows scrolled off screen are
        // listed too, numbered from 0, with each row's lines joined by "; "; the list's attached
        // children are not walked, so no row appears twice.
        if (v instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(adapter.getView(i, null, (ViewGroup) v), row, "");
                s.append(indent).append(i).append(") ").append(row.toString().trim().replace("\n", "; ")).append('\n');
            }
        } else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), s, indent);
    }

    /**
     * A view with a positive id is named by its resource entry name, such as text1; one with no
     * id, or with an id that has no resource name (getResourceEntryName then throws), is named
     * "text".
     */
    private String name(View v) {
        try {
            return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "text";
        } catch (RuntimeException e) {
            return "text";
        }
    }
}
