// Stands in for Crashlytics' controller: records a non-fatal exception to the log.
package g.i.d.t.j.j;

import android.util.Log;

public final class w {
    /** The worker that does the recording. */
    public final m_2 e = new m_2();

    void record(long time, Throwable exception, Thread thread) {
        Log.e("FirebaseCrashlytics", "Non-fatal exception on thread " + thread.getName() + " at " + time, exception);
    }
}
