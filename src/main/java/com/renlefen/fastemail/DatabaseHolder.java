/*
 * Builds a single Database lazily on the first getInstance call, from BaseApplication's context,
 * so it must not run before the application's onCreate. Synchronized keeps concurrent first calls
 * from creating two.
 */
package com.renlefen.fastemail;

import com.renlefen.fastemail.data.Database;

/**
 * Holds the one Database (the stored attachment paths) of the process.
 */
public class DatabaseHolder {
    private static DatabaseHolder instance;
    private final Database database;

    private DatabaseHolder() {
        database = new Database(BaseApplication.getContext());
    }

    public static synchronized DatabaseHolder getInstance() {
        if (instance == null) {
            instance = new DatabaseHolder();
        }
        return instance;
    }

    public Database getDatabase() {
        return database;
    }
}
