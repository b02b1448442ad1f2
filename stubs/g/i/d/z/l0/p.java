// Stands in for Firestore's AsyncQueue: runs each task at once, on the calling thread, so a write is stored when update returns.
package g.i.d.z.l0;

public final class p {
    public synchronized void a(Runnable task) {
        task.run();
    }
}
