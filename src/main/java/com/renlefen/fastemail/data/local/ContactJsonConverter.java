/*
 * Converts between JSON array text and an ArrayList of Contact using Gson. The TypeToken supplies
 * the generic list type, which Gson cannot read from the class alone.
 */
package com.renlefen.fastemail.data.local;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlefen.fastemail.data.entity.Contact;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ContactJsonConverter {

    public static ArrayList<Contact> fromJson(String value) {
        Type listType = new TypeToken<ArrayList<Contact>>() {}.getType();
        return new Gson().fromJson(value, listType);
    }

    public static String toJson(ArrayList<Contact> list) {
        return new Gson().toJson(list);
    }
}
