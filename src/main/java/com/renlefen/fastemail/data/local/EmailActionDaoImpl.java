/*
 * Persists MessageMeta records in the EmailAction table and reads them back per account in
 * createTime order. The constructor prepares an insert adapter, a delete adapter and a reusable
 * delete-by-id statement. insert and insertAll use the insert adapter, and deleteById uses the
 * shared statement. findByAccount maps each cursor row, field by field, onto a new MessageMeta.
 * Every write runs in its own transaction, so a batch insert either lands in full or not at all.
 */
package com.renlefen.fastemail.data.local;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.renlefen.fastemail.data.entity.MessageMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for EmailAction. Each MessageMeta field is stored in the column of the same name.
 */
public class EmailActionDaoImpl implements EmailActionDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<MessageMeta> __insertionAdapterOfMessageMeta;

    private final EntityDeletionOrUpdateAdapter<MessageMeta> __deletionAdapterOfMessageMeta;

    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public EmailActionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMessageMeta = new EntityInsertionAdapter<MessageMeta>(__db)  {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an emailActionID of 0 into NULL so the database picks the id.
                // Any other value writes to that id, and REPLACE overwrites a row already holding
                // it.
                return "INSERT OR REPLACE INTO `EmailAction`(`emailActionID`,`emailId`,`action`,`isRead`,`isFlagged`,`fromFolder`,`toFolder`,`createTime`,`accountEmail`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MessageMeta value) {
                stmt.bindLong(1, value.emailActionID);
                if (value.emailId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.emailId);
                }
                stmt.bindLong(3, value.action);
                // Booleans are stored as 1 or 0, and findByAccount turns them back into booleans
                // with != 0.
                stmt.bindLong(4, value.isRead ? 1 : 0);
                stmt.bindLong(5, value.isFlagged ? 1 : 0);
                if (value.fromFolder == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.fromFolder);
                }
                if (value.toFolder == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.toFolder);
                }
                // createTime is a primitive long, so it is always bound and never NULL.
                // findByAccount sorts on it.
                stmt.bindLong(8, value.createTime);
                if (value.accountEmail == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.accountEmail);
                }
            }
        };
        this.__deletionAdapterOfMessageMeta = new EntityDeletionOrUpdateAdapter<MessageMeta>(__db)  {
            @Override
            public String createQuery() {
                return "DELETE FROM `EmailAction` WHERE `emailActionID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MessageMeta value) {
                stmt.bindLong(1, value.emailActionID);
            }
        };
        // One statement compiled once and reused across calls. deleteById hands it out with
        // acquire and returns it with release.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM EmailAction WHERE emailActionID = ? ";
                return _query;
            }
        };
    }

    @Override
    public long insert(MessageMeta msg) {
        __db.beginTransaction();
        try {
            // Returns the row id of the inserted or replacing row.
            long _result = __insertionAdapterOfMessageMeta.insertAndReturnId(msg);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(List<MessageMeta> msgs) {
        // The whole list shares one transaction, and the returned ids follow the input order.
        __db.beginTransaction();
        try {
            List<Long> _result = __insertionAdapterOfMessageMeta.insertAndReturnIdsList(msgs);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteById(int id) {
        // The statement is acquired before the transaction and released in finally after
        // endTransaction, so it goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, id);
            // Returns the number of rows removed, which is 0 when no row has this id.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public List<MessageMeta> findByAccount(String account) {
        // Rows come back with the oldest createTime first. LIKE matches account case-insensitively
        // for ASCII and treats % and _ as wildcards. A null account matches nothing.
        final String _sql = "SELECT * FROM EmailAction WHERE accountEmail LIKE ? ORDER BY createTime ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (account == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, account);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfEmailActionID = _cursor.getColumnIndexOrThrow("emailActionID");
            final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
            final int _cursorIndexOfAction = _cursor.getColumnIndexOrThrow("action");
            final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
            final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
            final int _cursorIndexOfFromFolder = _cursor.getColumnIndexOrThrow("fromFolder");
            final int _cursorIndexOfToFolder = _cursor.getColumnIndexOrThrow("toFolder");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
            final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
            // Each row becomes a new MessageMeta, with every field read from its column through
            // the index found above.
            final List<MessageMeta> _result = new ArrayList<MessageMeta>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MessageMeta _item;
                _item = new MessageMeta();
                _item.emailActionID = _cursor.getInt(_cursorIndexOfEmailActionID);
                final String _tmpEmailId;
                _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
                _item.emailId = _tmpEmailId;
                _item.action = _cursor.getInt(_cursorIndexOfAction);
                // A stored 1 reads back as true and 0 as false; any other nonzero value also
                // counts as true.
                _item.isRead = _cursor.getInt(_cursorIndexOfIsRead) != 0;
                _item.isFlagged = _cursor.getInt(_cursorIndexOfIsFlagged) != 0;
                final String _tmpFromFolder;
                _tmpFromFolder = _cursor.getString(_cursorIndexOfFromFolder);
                _item.fromFolder = _tmpFromFolder;
                final String _tmpToFolder;
                _tmpToFolder = _cursor.getString(_cursorIndexOfToFolder);
                _item.toFolder = _tmpToFolder;
                _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                final String _tmpAccountEmail;
                _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
                _item.accountEmail = _tmpAccountEmail;
                _result.add(_item);
            }
            return _result;
        } finally {
            // Freed in finally so a failure while mapping rows still closes the cursor and returns
            // the statement.
            _cursor.close();
            _statement.release();
        }
    }
}
