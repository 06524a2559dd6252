// Stand-in for com.google.firebase.firestore.DocumentReference (firebase-firestore, not served
// here): one document of the on-device store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public final class DocumentReference {

    private final FirebaseFirestore store;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore store, String collection, String id) {
        this.store = store;
        this.collection = collection;
        this.id = id;
    }

    /** Writes data (its fields, as Gson sees them) over the document; the task is complete. */
    public Task<Void> set(Object data) {
        try {
            store.write(collection, id, store.gson.toJsonTree(data));
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
