/*
 * Converts between JSON array text and an ArrayList of EmailFolder with Gson. The TypeToken
 * carries the element type, so Gson builds EmailFolder objects instead of plain maps.
 */
package com.renlefen.fastemail.data.local;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlefen.fastemail.data.entity.EmailFolder;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class EmailFolderJsonConverter {

    public static ArrayList<EmailFolder> fromJson(String value) {
        Type listType = new TypeToken<ArrayList<EmailFolder>>() {}.getType();
        return new Gson().fromJson(value, listType);
    }

    public static String toJson(ArrayList<EmailFolder> list) {
        return new Gson().toJson(list);
    }
}
