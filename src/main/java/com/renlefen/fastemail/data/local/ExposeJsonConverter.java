/*
 * Converts between JSON array text and an ArrayList of Attachment with Gson. Both directions use
 * only the fields annotated with @Expose.
 */
package com.renlefen.fastemail.data.local;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.renlefen.fastemail.data.entity.Attachment;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ExposeJsonConverter {

    public static ArrayList<Attachment> fromJson(String value) {
        Type listType = new TypeToken<ArrayList<Attachment>>() {}.getType();
        // Attachment fields without @Expose are skipped when reading, and toJson leaves them out
        // of its output.
        GsonBuilder builder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
        Gson gson = builder.create();
        return gson.fromJson(value, listType);
    }

    public static String toJson(ArrayList<Attachment> list) {
        GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();
        return gson.toJson(list);
    }
}
