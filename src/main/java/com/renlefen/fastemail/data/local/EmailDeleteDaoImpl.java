package com.renlefen.fastemail.data.local;

import android.arch.persistence.room.RoomDatabase;
import android.database.Cursor;

import com.renlefen.fastemail.data.entity.FolderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for EmailDelete. FolderInfo fields map to columns as folderType→emailDeleteID,
 * apiName→emailId, displayName→accountEmail, path→apiFolder and lastSyncTime→deleteTime. Insert,
 * delete and read must all keep this mapping.
 */
public class EmailDeleteDaoImpl implements EmailDeleteDao {
    private final RoomDatabase __db;
    private final android.arch.persistence.room.EntityInsertionAdapter<FolderInfo> __insertionAdapterOfFolderInfo;

    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter<FolderInfo> __deletionAdapterOfFolderInfo;

    private final android.arch.persistence.room.SharedSQLiteStatement __preparedStmtOfDelete;

    public EmailDeleteDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFolderInfo = new android.arch.persistence.room.EntityInsertionAdapter<FolderInfo>(__db)  {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a folderType of 0 into NULL, so the database assigns a new
                // emailDeleteID. A nonzero value targets that id, and REPLACE overwrites the row.
                return "INSERT OR REPLACE INTO `EmailDelete`(`emailDeleteID`,`emailId`,`accountEmail`,`apiFolder`,`deleteTime`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, FolderInfo value) {
                stmt.bindLong(1, value.folderType);
                if (value.apiName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.apiName);
                }
                if (value.displayName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.displayName);
                }
                if (value.path == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.path);
                }
                stmt.bindLong(5, value.lastSyncTime);
            }
        };
        this.__deletionAdapterOfFolderInfo = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<FolderInfo>(__db)  {
            @Override
            public String createQuery() {
                return "DELETE FROM `EmailDelete` WHERE `emailDeleteID` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, FolderInfo value) {
                // folderType holds emailDeleteID, so it alone selects the row to delete.
                stmt.bindLong(1, value.folderType);
            }
        };
        this.__preparedStmtOfDelete = new android.arch.persistence.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // This statement is compiled once and reused through acquire and release.
                final String _query = "DELETE FROM EmailDelete WHERE emailDeleteID = ? ";
                return _query;
            }
        };
    }

    @Override
    public long insert(FolderInfo folder) {
        __db.beginTransaction();
        try {
            // The return value is the row id of the inserted or replaced row.
            long _result = __insertionAdapterOfFolderInfo.insertAndReturnId(folder);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(List<FolderInfo> folder) {
        __db.beginTransaction();
        try {
            // All rows share one transaction, so a failure partway through rolls back the whole
            // list.
            List<Long> _result = __insertionAdapterOfFolderInfo.insertAndReturnIdsList(folder);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(FolderInfo folder) {
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle counts only a row that existed with that id, so the result is 0 or 1.
            _total += __deletionAdapterOfFolderInfo.handle(folder);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<FolderInfo> findByAccount(String account) {
        // Rows come back oldest first by deleteTime. The account goes through LIKE, so % and _ are
        // wildcards and ASCII case is ignored.
        final String _sql = "SELECT * FROM EmailDelete WHERE accountEmail LIKE ? ORDER BY deleteTime ASC ";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (account == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, account);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfFolderType = _cursor.getColumnIndexOrThrow("emailDeleteID");
            final int _cursorIndexOfApiName = _cursor.getColumnIndexOrThrow("emailId");
            // displayName is filled from accountEmail, matching the insert mapping.
            final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("accountEmail");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("apiFolder");
            final int _cursorIndexOfLastSyncTime = _cursor.getColumnIndexOrThrow("deleteTime");
            final List<FolderInfo> _result = new ArrayList<FolderInfo>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final FolderInfo _item;
                _item = new FolderInfo();
                _item.folderType = _cursor.getInt(_cursorIndexOfFolderType);
                final String _tmpApiName;
                _tmpApiName = _cursor.getString(_cursorIndexOfApiName);
                _item.apiName = _tmpApiName;
                final String _tmpDisplayName;
                _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                _item.displayName = _tmpDisplayName;
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                _item.path = _tmpPath;
                _item.lastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
