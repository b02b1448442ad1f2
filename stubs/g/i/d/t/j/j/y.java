// Stands in for Crashlytics' record-exception task: has the controller record one exception.
package g.i.d.t.j.j;

public final class y implements Runnable {
    private final w controller;
    private final long time;
    private final Throwable exception;
    private final Thread thread;

    public y(w controller, long time, Throwable exception, Thread thread) {
        this.controller = controller;
        this.time = time;
        this.exception = exception;
        this.thread = thread;
    }

    @Override
    public void run() {
        controller.record(time, exception, thread);
    }
}
