/*
 * Stand-in for the Paper key-value store (io.paperdb), not served here; written from the app's
 * calls. Each key of a book is one file under <files dir>/paper/<book>/ holding the value as Gson
 * JSON together with its class name (and, for a map or collection, the classes of its first
 * entry), so a read in a new process returns an object of the written class.
 */
package io.paperdb;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Paper {
    private static final String DEFAULT_BOOK = "default";
    private static Context appContext;
    private static final Map<String, Book> books = new HashMap<>();

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Book book() {
        return book(DEFAULT_BOOK);
    }

    public static synchronized Book book(String name) {
        if (appContext == null) {
            throw new IllegalStateException("Paper.init(Context) has not been called");
        }
        Book book = books.get(name);
        if (book == null) {
            book = new Book(new File(new File(appContext.getFilesDir(), "paper"), name));
            books.put(name, book);
        }
        return book;
    }

    /**
     * One named store. A key is a file name in the book's folder.
     */
    public static class Book {
        private final File dir;
        private final Gson gson = new Gson();

        Book(File dir) {
            this.dir = dir;
        }

        /** Writing null removes the key. */
        public synchronized <T> Book write(String key, T value) {
            if (value == null) {
                delete(key);
                return this;
            }
            JsonObject record = new JsonObject();
            record.add("type", typeOf(value));
            record.add("value", gson.toJsonTree(value));
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(dir, key))) {
                out.write(record.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new RuntimeException("Paper: cannot write " + key, e);
            }
            return this;
        }

        public synchronized <T> T read(String key) {
            return read(key, null);
        }

        /** Returns defaultValue when the key was never written or was deleted. */
        public synchronized <T> T read(String key, T defaultValue) {
            File file = new File(dir, key);
            if (!file.exists()) {
                return defaultValue;
            }
            try {
                JsonObject record = new JsonParser().parse(readText(file)).getAsJsonObject();
                return gson.fromJson(record.get("value"), toType(record.getAsJsonArray("type")));
            } catch (IOException | ClassNotFoundException e) {
                throw new RuntimeException("Paper: cannot read " + key, e);
            }
        }

        public synchronized boolean contains(String key) {
            return new File(dir, key).exists();
        }

        public synchronized void delete(String key) {
            new File(dir, key).delete();
        }

        /**
         * The value's class, followed for a map by the classes of its first key and value and
         * for a collection by the class of its first element.
         */
        private static JsonArray typeOf(Object value) {
            JsonArray type = new JsonArray();
            type.add(value.getClass().getName());
            if (value instanceof Map && !((Map<?, ?>) value).isEmpty()) {
                Map.Entry<?, ?> first = ((Map<?, ?>) value).entrySet().iterator().next();
                if (first.getKey() != null && first.getValue() != null) {
                    type.add(first.getKey().getClass().getName());
                    type.add(first.getValue().getClass().getName());
                }
            } else if (value instanceof Collection && !((Collection<?>) value).isEmpty()) {
                Object first = ((Collection<?>) value).iterator().next();
                if (first != null) {
                    type.add(first.getClass().getName());
                }
            }
            return type;
        }

        private static Type toType(JsonArray type) throws ClassNotFoundException {
            ClassLoader loader = Paper.class.getClassLoader();
            Class<?> raw = Class.forName(type.get(0).getAsString(), true, loader);
            if (type.size() == 1) {
                return raw;
            }
            List<Type> args = new ArrayList<>();
            for (int i = 1; i < type.size(); i++) {
                args.add(Class.forName(type.get(i).getAsString(), true, loader));
            }
            return TypeToken.getParameterized(raw, args.toArray(new Type[0])).getType();
        }

        private static String readText(File file) throws IOException {
            byte[] data = new byte[(int) file.length()];
            try (InputStream in = new FileInputStream(file)) {
                int off = 0;
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
            }
            return new String(data, StandardCharsets.UTF_8);
        }
    }
}
