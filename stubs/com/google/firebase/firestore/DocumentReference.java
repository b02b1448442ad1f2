// Stands in for the Firestore SDK's DocumentReference: reads one document by id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    /** The document's key (collection and id). */
    public final g.i.d.z.i0.m_2 a_4;
    public final FirebaseFirestore b;

    DocumentReference(g.i.d.z.i0.m_2 key, FirebaseFirestore firestore) {
        a_4 = key;
        b = firestore;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(a_4.id, b.i.documents(a_4.collection).get(a_4.id)));
    }
}
