// Stands in for the Firestore task wrapper the queue is given: runs the wrapped task.
package g.i.d.z.l0;

public final class d_2 implements Runnable {
    private final Runnable task;

    public d_2(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
