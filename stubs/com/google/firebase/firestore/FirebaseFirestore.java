// Stands in for the Firestore SDK's entry point: one database over the documents of d0.
package com.google.firebase.firestore;

import g.i.d.z.c0;
import g.i.d.z.f0.d0;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** Reads the values given to writes. */
    public final c0 g_4 = new c0();
    /** Holds the documents; reads and writes go through it. */
    public final d0 i = new d0();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }
}
