// Stands in for the Firestore SDK's CollectionReference: a query over a whole collection.
package com.google.firebase.firestore;

import java.util.Objects;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String collection) {
        super(firestore, collection);
    }

    public DocumentReference document(String documentId) {
        Objects.requireNonNull(documentId, "Provided document path must not be null.");
        return new DocumentReference(new g.i.d.z.i0.m_2(collection, documentId), firestore);
    }
}
