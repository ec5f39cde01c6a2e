package diagnostics;

import android.util.Log;

/**
 * Before a fatal error ends the process, writes out what the standard streams still buffer.
 */
public final class CrashDiagnostics {

    private CrashDiagnostics() {
    }

    public static void flush() {
        Log.i("CrashDiagnostics", "flush");
        System.out.flush();
        System.err.flush();
    }
}
