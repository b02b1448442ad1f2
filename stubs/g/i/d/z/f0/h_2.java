// Stands in for Firestore's write task: applies mutations to d0's documents and completes the write's task.
package g.i.d.z.f0;

import com.google.android.gms.tasks.TaskCompletionSource;

import g.i.d.z.i0.w.l_2;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class h_2 implements Runnable {
    private final d0 client;
    private final List<l_2> mutations;
    private final TaskCompletionSource<Void> source;

    public h_2(d0 client, List<l_2> mutations, TaskCompletionSource<Void> source) {
        this.client = client;
        this.mutations = mutations;
        this.source = source;
    }

    /** Applies the mutations in order; the first that fails (a missing document) fails the task and stops the rest. */
    @Override
    public void run() {
        try {
            synchronized (client) {
                client.b();
                for (l_2 mutation : mutations) {
                    SortedMap<String, Map<String, Object>> documents = client.collections.get(mutation.key.collection);
                    Map<String, Object> fields = mutation.applyTo(documents == null ? null : documents.get(mutation.key.id));
                    if (documents == null) {
                        documents = new TreeMap<>();
                        client.collections.put(mutation.key.collection, documents);
                    }
                    documents.put(mutation.key.id, fields);
                }
            }
            source.setResult(null);
        } catch (RuntimeException e) {
            source.setException(e);
        }
    }
}
