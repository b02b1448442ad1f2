// Stands in for Crashlytics' worker task wrapper: runs the task, logging a failure so the worker carries on.
package g.i.d.t.j.j;

import android.util.Log;

public final class n_2 implements Runnable {
    private final Runnable task;

    /** The worker is the one the wrapper is submitted to; running the task does not need it. */
    public n_2(m_2 worker, y task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (RuntimeException e) {
            Log.e("FirebaseCrashlytics", "Failed to record an exception", e);
        }
    }
}
