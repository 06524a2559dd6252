// Stand-in for com.google.firebase.firestore.Query (firebase-firestore, not served here): the
// documents of a collection of the on-device store whose top-level fields equal given values.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseFirestore store;
    final String collection;
    private final Map<String, JsonElement> equalTo;
    private final long limit;

    Query(FirebaseFirestore store, String collection) {
        this(store, collection, new LinkedHashMap<String, JsonElement>(), Long.MAX_VALUE);
    }

    private Query(FirebaseFirestore store, String collection, Map<String, JsonElement> equalTo, long limit) {
        this.store = store;
        this.collection = collection;
        this.equalTo = equalTo;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, JsonElement> more = new LinkedHashMap<>(equalTo);
        more.put(field, value == null ? JsonNull.INSTANCE : store.gson.toJsonTree(value));
        return new Query(store, collection, more, limit);
    }

    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("limit must be positive");
        }
        return new Query(store, collection, equalTo, limit);
    }

    /** Reads the matching documents now; the task is complete when returned. */
    public Task<QuerySnapshot> get() {
        try {
            List<QueryDocumentSnapshot> found = new ArrayList<>();
            // Documents come in the order their ids were first written to the file, not by
            // document id as in Firestore, so a limit keeps the earliest written.
            for (Map.Entry<String, JsonElement> entry : store.read(collection).entrySet()) {
                if (found.size() < limit && entry.getValue().isJsonObject() && matches(entry.getValue().getAsJsonObject())) {
                    found.add(new QueryDocumentSnapshot(store.gson, entry.getValue()));
                }
            }
            return Tasks.forResult(new QuerySnapshot(found));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    private boolean matches(JsonObject doc) {
        for (Map.Entry<String, JsonElement> condition : equalTo.entrySet()) {
            // A missing field counts as null here, so whereEqualTo(field, null) also matches
            // documents without that field, which Firestore does not.
            JsonElement value = doc.get(condition.getKey());
            if (!condition.getValue().equals(value == null ? JsonNull.INSTANCE : value)) {
                return false;
            }
        }
        return true;
    }
}
