// Stands in for Firestore's Executors: b runs a continuation directly on the thread that completes the task.
package g.i.d.z.l0;

import java.util.concurrent.Executor;

public final class t {
    public static final Executor b = command -> command.run();

    private t() {
    }
}
