/*
 * Persists FolderInfo records in the EmailDelete table and lists them per account from oldest to
 * newest deleteTime. Inserts and deletes go through adapters built once in the constructor, and
 * each call is wrapped in its own transaction. findByAccount binds the account into a LIKE query
 * and maps every row back onto a new FolderInfo.
 */
package com.renlefen.fastemail.data.local;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.renlefen.fastemail.data.entity.FolderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for EmailDelete. Each FolderInfo field is stored in the column of the same name.
 */
public class EmailDeleteDaoImpl implements EmailDeleteDao {
    private final RoomDatabase __db;
    /**
     * Shared by insert and insertAll. Its bind fills the five placeholders in the column order of
     * createQuery.
     */
    private final EntityInsertionAdapter<FolderInfo> __insertionAdapterOfFolderInfo;

    /**
     * Used by delete, where handle returns how many rows the DELETE removed.
     */
    private final EntityDeletionOrUpdateAdapter<FolderInfo> __deletionAdapterOfFolderInfo;

    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public EmailDeleteDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFolderInfo = new EntityInsertionAdapter<FolderInfo>(__db)  {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an emailDeleteID of 0 into NULL, so the database assigns a new
                // emailDeleteID. A nonzero value targets that id, and REPLACE overwrites the row.
                return "INSERT OR REPLACE INTO `EmailDelete`(`emailDeleteID`,`emailId`,`accountEmail`,`apiFolder`,`deleteTime`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FolderInfo value) {
                // For example, emailDeleteID 0 becomes NULL and gets an id from the database. A
                // value of 7 writes to id 7 and replaces any row already there.
                stmt.bindLong(1, value.emailDeleteID);
                if (value.emailId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.emailId);
                }
                // Null strings are bound as SQL NULL instead of text, here and for apiFolder
                // below.
                if (value.accountEmail == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.accountEmail);
                }
                if (value.apiFolder == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.apiFolder);
                }
                // deleteTime is a primitive long, so it is always bound. findByAccount orders on
                // it.
                stmt.bindLong(5, value.deleteTime);
            }
        };
        this.__deletionAdapterOfFolderInfo = new EntityDeletionOrUpdateAdapter<FolderInfo>(__db)  {
            @Override
            public String createQuery() {
                return "DELETE FROM `EmailDelete` WHERE `emailDeleteID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FolderInfo value) {
                // emailDeleteID alone selects the row to delete.
                stmt.bindLong(1, value.emailDeleteID);
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM EmailDelete WHERE emailDeleteID = ? ";
                return _query;
            }
        };
    }

    @Override
    public long insert(FolderInfo folder) {
        __db.beginTransaction();
        try {
            // Returns the row id of the inserted or replacing row.
            long _result = __insertionAdapterOfFolderInfo.insertAndReturnId(folder);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(List<FolderInfo> folder) {
        // The whole list shares one transaction, so if any insert throws, none of them stay.
        __db.beginTransaction();
        try {
            // One id per item, in input order.
            List<Long> _result = __insertionAdapterOfFolderInfo.insertAndReturnIdsList(folder);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(FolderInfo folder) {
        // handle returns the rows removed. _total is 0 when no row has this emailDeleteID, and the
        // transaction still commits.
        int _total = 0;
        __db.beginTransaction();
        try {
            _total += __deletionAdapterOfFolderInfo.handle(folder);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<FolderInfo> findByAccount(String account) {
        // Oldest deleteTime first. LIKE compares account case-insensitively for ASCII and treats %
        // and _ as wildcards. A null account matches no row.
        final String _sql = "SELECT * FROM EmailDelete WHERE accountEmail LIKE ? ORDER BY deleteTime ASC ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (account == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, account);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfEmailDeleteID = _cursor.getColumnIndexOrThrow("emailDeleteID");
            final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
            final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
            final int _cursorIndexOfApiFolder = _cursor.getColumnIndexOrThrow("apiFolder");
            final int _cursorIndexOfDeleteTime = _cursor.getColumnIndexOrThrow("deleteTime");
            final List<FolderInfo> _result = new ArrayList<FolderInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final FolderInfo _item;
                _item = new FolderInfo();
                // Every column is copied onto the new FolderInfo through the index looked up
                // before the loop.
                _item.emailDeleteID = _cursor.getInt(_cursorIndexOfEmailDeleteID);
                final String _tmpEmailId;
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                _item.emailId = _tmpEmailId;
                final String _tmpAccountEmail;
                _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
                _item.accountEmail = _tmpAccountEmail;
                final String _tmpApiFolder;
                _tmpApiFolder = _cursor.getString(_cursorIndexOfApiFolder);
                _item.apiFolder = _tmpApiFolder;
                _item.deleteTime = _cursor.getLong(_cursorIndexOfDeleteTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing and releasing in finally frees the cursor and statement even if a row fails
            // to map.
            _cursor.close();
            _statement.release();
        }
    }
}
