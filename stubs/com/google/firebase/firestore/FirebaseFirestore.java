// Stand-in for com.google.firebase.firestore.FirebaseFirestore (firebase-firestore, not served
// here): a small document store kept on the device, with no server. Each collection is one JSON
// file (document id -> document, written with Gson) under files/firestore/ of the app, so a
// document set by one call is found by later queries, in this process and in later ones.
package com.google.firebase.firestore;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URLEncoder;

public final class FirebaseFirestore {

    private static FirebaseFirestore instance;

    final Gson gson = new Gson();
    private final File folder;

    private FirebaseFirestore(File folder) {
        this.folder = folder;
    }

    /** The store of the running app (found as the real library finds it: without a Context). */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore(new File(currentApplication().getFilesDir(), "firestore"));
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        if (collectionPath == null || collectionPath.isEmpty()) {
            throw new IllegalArgumentException("empty collection path");
        }
        return new CollectionReference(this, collectionPath);
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (Exception e) {
            throw new IllegalStateException("no running application", e);
        }
        throw new IllegalStateException("no running application");
    }

    private File file(String collection) throws IOException {
        return new File(folder, URLEncoder.encode(collection, "UTF-8") + ".json");
    }

    /** All documents of a collection, by id; empty when it has none yet. */
    synchronized JsonObject read(String collection) throws IOException {
        File file = file(collection);
        if (!file.exists()) {
            return new JsonObject();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            JsonElement all = new JsonParser().parse(reader);
            return all.isJsonObject() ? all.getAsJsonObject() : new JsonObject();
        }
    }

    /** Replaces the document id of collection with data, through a temporary file. */
    synchronized void write(String collection, String id, JsonElement data) throws IOException {
        JsonObject all = read(collection);
        all.add(id, data);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot make " + folder);
        }
        File file = file(collection);
        File temp = new File(folder, file.getName() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), "UTF-8")) {
            gson.toJson(all, writer);
        }
        if (!temp.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
    }
}
