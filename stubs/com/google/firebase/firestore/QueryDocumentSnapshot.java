// Stand-in for com.google.firebase.firestore.QueryDocumentSnapshot (firebase-firestore, not served
// here): one document a Query found, turned back into an object with Gson.
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public final class QueryDocumentSnapshot {

    private final Gson gson;
    private final JsonElement data;

    QueryDocumentSnapshot(Gson gson, JsonElement data) {
        this.gson = gson;
        this.data = data;
    }

    public <T> T toObject(Class<T> valueType) {
        return gson.fromJson(data, valueType);
    }
}
