package com.renlefen.fastemail.data.local;

import android.arch.persistence.room.RoomDatabase;
import android.database.Cursor;

import com.renlefen.fastemail.data.entity.MessageMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for EmailAction. MessageMeta fields map to columns as index→emailActionID, name→emailId,
 * mailboxId→action, isInline→isRead, isDownloaded→isFlagged, mimeType→fromFolder,
 * contentId→toFolder, date→createTime and path→accountEmail.
 */
public class EmailActionDaoImpl implements EmailActionDao {
    private final RoomDatabase __db;
    private final android.arch.persistence.room.EntityInsertionAdapter<MessageMeta> __insertionAdapterOfMessageMeta;

    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter<MessageMeta> __deletionAdapterOfMessageMeta;

    private final android.arch.persistence.room.SharedSQLiteStatement __preparedStmtOfDeleteById;

    public EmailActionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMessageMeta = new android.arch.persistence.room.EntityInsertionAdapter<MessageMeta>(__db)  {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an index of 0 into NULL, so the database assigns a new
                // emailActionID. A nonzero index targets that id, and REPLACE overwrites the row.
                return "INSERT OR REPLACE INTO `EmailAction`(`emailActionID`,`emailId`,`action`,`isRead`,`isFlagged`,`fromFolder`,`toFolder`,`createTime`,`accountEmail`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, MessageMeta value) {
                stmt.bindLong(1, value.index);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                stmt.bindLong(3, value.mailboxId);
                // Booleans are stored as 1 or 0. Reading treats any nonzero value as true.
                stmt.bindLong(4, value.isInline ? 1 : 0);
                stmt.bindLong(5, value.isDownloaded ? 1 : 0);
                if (value.mimeType == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.mimeType);
                }
                if (value.contentId == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.contentId);
                }
                stmt.bindLong(8, value.date);
                if (value.path == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.path);
                }
            }
        };
        this.__deletionAdapterOfMessageMeta = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<MessageMeta>(__db)  {
            @Override
            public String createQuery() {
                return "DELETE FROM `EmailAction` WHERE `emailActionID` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, MessageMeta value) {
                // Rows are matched on index alone, which holds emailActionID.
                stmt.bindLong(1, value.index);
            }
        };
        this.__preparedStmtOfDeleteById = new android.arch.persistence.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // This statement is compiled once and reused, so every acquire must be paired with
                // a release.
                final String _query = "DELETE FROM EmailAction WHERE emailActionID = ? ";
                return _query;
            }
        };
    }

    @Override
    public long insert(MessageMeta msg) {
        __db.beginTransaction();
        try {
            // The return value is the row id of the inserted or replaced row.
            long _result = __insertionAdapterOfMessageMeta.insertAndReturnId(msg);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(List<MessageMeta> msgs) {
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
        // The statement is acquired before the transaction and released after endTransaction in
        // finally, so it returns to the pool whether the delete succeeds or throws.
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, id);
            // The result is the number of deleted rows: 0 when no row has this id, otherwise 1.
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
        // Rows come back oldest first by createTime. The account goes through LIKE, so % and _ are
        // wildcards and ASCII case is ignored.
        final String _sql = "SELECT * FROM EmailAction WHERE accountEmail LIKE ? ORDER BY createTime ASC";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (account == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, account);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("emailActionID");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("emailId");
            final int _cursorIndexOfMailboxId = _cursor.getColumnIndexOrThrow("action");
            final int _cursorIndexOfIsInline = _cursor.getColumnIndexOrThrow("isRead");
            final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isFlagged");
            final int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("fromFolder");
            final int _cursorIndexOfContentId = _cursor.getColumnIndexOrThrow("toFolder");
            final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("createTime");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("accountEmail");
            // With no matching rows the result is an empty list.
            final List<MessageMeta> _result = new ArrayList<MessageMeta>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final MessageMeta _item;
                _item = new MessageMeta();
                _item.index = _cursor.getInt(_cursorIndexOfIndex);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.name = _tmpName;
                _item.mailboxId = _cursor.getInt(_cursorIndexOfMailboxId);
                // Any nonzero stored value reads as true.
                _item.isInline = _cursor.getInt(_cursorIndexOfIsInline) != 0;
                _item.isDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded) != 0;
                final String _tmpMimeType;
                _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                _item.mimeType = _tmpMimeType;
                final String _tmpContentId;
                _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
                _item.contentId = _tmpContentId;
                _item.date = _cursor.getLong(_cursorIndexOfDate);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.path = _tmpPath;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
