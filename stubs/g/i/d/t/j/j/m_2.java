// Stands in for Crashlytics' background worker: runs submitted tasks one at a time on its own thread.
package g.i.d.t.j.j;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class m_2 {
    private final Executor executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Crashlytics Exception Handler");
        thread.setDaemon(true);
        return thread;
    });

    public void b(Runnable task) {
        executor.execute(task);
    }
}
