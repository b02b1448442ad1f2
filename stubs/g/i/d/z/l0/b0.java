// Stands in for Firestore's Util: a_4 turns a finished write task into a Void result or rethrows its failure.
package g.i.d.z.l0;

import com.google.android.gms.tasks.Continuation;

import java.util.concurrent.CancellationException;

public final class b0 {
    public static final Continuation<Void, Void> a_4 = task -> {
        if (!task.isSuccessful()) {
            Exception e = task.getException();
            throw e != null ? e : new CancellationException("The write was cancelled");
        }
        return null;
    };

    private b0() {
    }
}
