// Stands in for the Firestore SDK's CollectionReference: a query over a whole collection.
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String collection) {
        super(firestore, collection);
    }

    public DocumentReference document(String documentId) {
        return new DocumentReference(new g.i.d.z.i0.m_2(collection, documentId), firestore);
    }
}
