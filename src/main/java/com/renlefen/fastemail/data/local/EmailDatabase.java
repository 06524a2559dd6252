/*
 * Provides one process-wide Room database in the file "email.db", built from the application
 * context on the first getInstance call. Callers reach the seven DAOs through that instance;
 * EmailDatabase_Impl supplies their bodies. A file left at schema version 1 is upgraded by
 * MIGRATION_1_2 before any DAO can use it.
 */
package com.renlefen.fastemail.data.local;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;

import com.renlefen.fastemail.BaseApplication;

public abstract class EmailDatabase extends RoomDatabase {

    public abstract AccountDao getAccountDao();

    public abstract AccountDao2 getEmailDao();

    public abstract ContactDao2 getContactDao();

    public abstract ContactDao getBlackContactDao();

    public abstract EmailDeleteDao getEmailDeleteDao();

    public abstract EmailActionDao getEmailActionDao();

    public abstract SignatureDao getSignatureDao();

    /**
     * volatile, so a thread that skips the lock in getInstance sees a fully built database rather
     * than a partly published one.
     */
    private static volatile EmailDatabase INSTANCE;
    // Adds the STARTTLS flag to accounts stored by schema version 1
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite refuses to add a NOT NULL column without a default, so the DEFAULT 1 is what
            // lets existing Account rows receive a value.
            database.execSQL("ALTER TABLE Account "
                    + " ADD COLUMN isStartTls INTEGER NOT NULL DEFAULT 1");
        }
    };

    /**
     * Double-checked locking: the outer null test avoids locking once the instance exists, and the
     * inner test stops two threads that both saw null from each building a database. build() does
     * not open the file; it is opened on first use.
     */
    public static EmailDatabase getInstance() {
        if (INSTANCE == null) {
            synchronized (EmailDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(BaseApplication.getContext(),
                            EmailDatabase.class, "email.db")
                            .addMigrations(MIGRATION_1_2)
                            .build();
                }
            }
        }
        return INSTANCE;
    }

}
