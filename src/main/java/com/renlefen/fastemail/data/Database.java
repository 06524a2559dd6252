/*
 * Keeps booleans directly in AppPreferences and keeps strings as entries of one map, serialized
 * with Gson into the single value handled by getAttachSavePath and setAttachSavePath. Each
 * putString loads the whole map, changes one entry and writes the whole map back, while getString
 * reads it afresh on every call.
 */
package com.renlefen.fastemail.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renlefen.fastemail.data.local.preferences.AppPreferences;

import java.util.HashMap;

public class Database {

    private Gson gson;
    private AppPreferences store;

    public Database(Context c) {
        store = new AppPreferences(c);
        gson = new Gson();
    }

    public void setBoolean(String key, boolean value) {
        store.setBoolean(key, value);
    }

    public boolean getBoolean(String key) {
        return store.getBoolean(key);
    }

    public void putString(String key, String value) {
        // A key already present is overwritten; every other entry is written back unchanged.
        HashMap<String, String> map = getMap();
        map.put(key, value);
        saveMap(map);
    }

    public void saveMap(HashMap<String, String> table){
        String ser = gson.toJson(table);
        store.setAttachSavePath(ser);
    }

    public HashMap<String, String> getMap(){
        String ser = store.getAttachSavePath();
        HashMap<String, String> table = null;
        // Stored text that is empty or absent, or that parses to null, gives a new empty map.
        if(!TextUtils.isEmpty(ser)){
             table = gson.fromJson(ser, HashMap.class);
        }
        if(table != null) {
            return table;
        }
        return new HashMap<>();
    }

    /**
     * Returns empty text for an empty map, an absent key, or any exception while reading, such as
     * stored text that is not a JSON object.
     */
    public String getString(String key){
        try {
            HashMap<String, String> table = getMap();
            if (table.isEmpty()) {return "";}
            if (table.containsKey(key)) { return table.get(key); }

        } catch (Exception e) {}
        return "";
    }

}
