// Stand-in for com.google.firebase.firestore.CollectionReference (firebase-firestore, not served
// here): a collection of the on-device store; as a Query it matches every document in it.
package com.google.firebase.firestore;

public final class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore store, String collection) {
        super(store, collection);
    }

    public DocumentReference document(String documentPath) {
        if (documentPath == null || documentPath.isEmpty()) {
            throw new IllegalArgumentException("empty document id");
        }
        return new DocumentReference(store, collection, documentPath);
    }
}
