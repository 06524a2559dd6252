/*
 * Writes and reads Contact rows, each holding an email and a name, in the Contact table of a
 * RoomDatabase. insertAll binds each Contact into a kept INSERT OR REPLACE statement inside one
 * transaction. getAll reads every row back into Contact objects.
 */
package com.renlefen.fastemail.data.local;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.renlefen.fastemail.data.entity.Contact;

import java.util.ArrayList;
import java.util.List;

public class ContactDaoImpl implements ContactDao2 {
    private final RoomDatabase __db;
    /**
     * Built once in the constructor. REPLACE means a Contact that conflicts with a stored row
     * overwrites it instead of failing the batch.
     */
    private final EntityInsertionAdapter<Contact> __insertionAdapterOfContact;

    public ContactDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfContact = new EntityInsertionAdapter<Contact>(__db)  {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `Contact`(`email`,`name`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Contact value) {
                if (value.email == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.email);
                }
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
            }
        };
    }

    @Override
    public List<Long> insertAll(List<Contact> contacts) {
        // The batch is one transaction. An exception leaves setTransactionSuccessful unreached, so
        // endTransaction discards every insert of the call.
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfContact.insertAndReturnIdsList(contacts);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Contact> getAll() {
        final String _sql = "SELECT * FROM Contact";
        // The query has no arguments, hence a bind count of 0. Every row is returned, with no
        // ORDER BY, so the order is not fixed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _tmpEmail;
                _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                final Contact _item;
                // email goes through the constructor and name is set afterward, so a NULL name
                // column leaves name null.
                _item = new Contact(_tmpEmail);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.name = _tmpName;
                _result.add(_item);
            }
            return _result;
        } finally {
            // Released in finally so the cursor and pooled statement are freed even if mapping a
            // row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
