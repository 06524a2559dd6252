/*
 * Writes and reads KeyParts rows in the BlackContact table through a RoomDatabase. The constructor
 * builds the statement adapters once and keeps them. Batch inserts go through the INSERT OR
 * REPLACE adapter, batch deletes go through the adapter keyed on primaryKey, and lookups run a
 * LIKE query on accountEmail. Each write runs inside a transaction that commits only once
 * setTransactionSuccessful is reached, so a failure partway through rolls the whole batch back.
 */
package com.renlefen.fastemail.data.local;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.renlefen.fastemail.data.entity.KeyParts;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the BlackContact table. Each KeyParts field is stored in the column of the same name.
 */
public class BlackContactDaoImpl implements ContactDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<KeyParts> __insertionAdapterOfKeyParts;

    /**
     * Used by insertContacts. With REPLACE, a row that conflicts with a stored one is removed and
     * the new values are written in its place, so inserting the same contact again overwrites it
     * instead of failing.
     */
    private final EntityInsertionAdapter<KeyParts> __replaceAdapterOfKeyParts;

    /**
     * Deletes by primaryKey only, so the other fields of the KeyParts passed in play no part in
     * choosing the row.
     */
    private final EntityDeletionOrUpdateAdapter<KeyParts> __deletionAdapterOfKeyParts;

    public BlackContactDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfKeyParts = new EntityInsertionAdapter<KeyParts>(__db)  {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `BlackContact`(`primaryKey`,`blackEmail`,`accountEmail`,`dateLong`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, KeyParts value) {
                // Each string may be null, so it is bound as NULL or as text. Positions 1 to 4
                // follow the column order in createQuery.
                if (value.primaryKey == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.primaryKey);
                }
                if (value.blackEmail == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.blackEmail);
                }
                if (value.accountEmail == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.accountEmail);
                }
                // dateLong is a primitive long, so it has no null branch.
                stmt.bindLong(4, value.dateLong);
            }
        };
        this.__replaceAdapterOfKeyParts = new EntityInsertionAdapter<KeyParts>(__db)  {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `BlackContact`(`primaryKey`,`blackEmail`,`accountEmail`,`dateLong`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, KeyParts value) {
                if (value.primaryKey == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.primaryKey);
                }
                if (value.blackEmail == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.blackEmail);
                }
                if (value.accountEmail == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.accountEmail);
                }
                stmt.bindLong(4, value.dateLong);
            }
        };
        this.__deletionAdapterOfKeyParts = new EntityDeletionOrUpdateAdapter<KeyParts>(__db)  {
            @Override
            public String createQuery() {
                return "DELETE FROM `BlackContact` WHERE `primaryKey` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, KeyParts value) {
                if (value.primaryKey == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.primaryKey);
                }
            }
        };
    }

    @Override
    public List<Long> insertContacts(List<KeyParts> Contacts) {
        // The whole batch is one transaction. If any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of the list.
        __db.beginTransaction();
        try {
            // Returns one row id per input item, in list order.
            List<Long> _result = __replaceAdapterOfKeyParts.insertAndReturnIdsList(Contacts);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteContacts(List<KeyParts> Contacts) {
        int _total = 0;
        __db.beginTransaction();
        try {
            // handleMultiple returns the total number of rows affected. A KeyParts with no
            // matching primaryKey adds 0, and an empty list gives 0.
            _total += __deletionAdapterOfKeyParts.handleMultiple(Contacts);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<KeyParts> findContacts(String account) {
        // LIKE compares case-insensitively for ASCII letters and treats % and _ in account as
        // wildcards, so a value without them acts as an exact match.
        final String _sql = "SELECT * FROM BlackContact WHERE accountEmail LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null account binds NULL, and LIKE NULL matches no row, so the result is an empty list.
        if (account == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, account);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up once by name before the loop. getColumnIndexOrThrow
            // throws if the result lacks one of these columns.
            final int _cursorIndexOfPrimaryKey = _cursor.getColumnIndexOrThrow("primaryKey");
            final int _cursorIndexOfBlackEmail = _cursor.getColumnIndexOrThrow("blackEmail");
            final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
            final int _cursorIndexOfDateLong = _cursor.getColumnIndexOrThrow("dateLong");
            // getCount only sizes the list up front; rows are added as the cursor advances.
            final List<KeyParts> _result = new ArrayList<KeyParts>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _tmpBlackEmail;
                _tmpBlackEmail = _cursor.getString(_cursorIndexOfBlackEmail);
                final String _tmpAccountEmail;
                _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
                final long _tmpDateLong;
                _tmpDateLong = _cursor.getLong(_cursorIndexOfDateLong);
                final KeyParts _item;
                // primaryKey is not a constructor argument, so it is assigned after construction.
                _item = new KeyParts(_tmpBlackEmail,_tmpAccountEmail,_tmpDateLong);
                final String _tmpPrimaryKey;
                _tmpPrimaryKey = _cursor.getString(_cursorIndexOfPrimaryKey);
                _item.primaryKey = _tmpPrimaryKey;
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the pooled statement in finally frees both even
            // when reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
