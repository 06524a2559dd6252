/*
 * Stores and reads email accounts in the Account table through hand-written Room adapters and
 * cursor readers. The constructor builds four adapters once; insert, update and deleteAccount hand
 * an EmailAccount to one of them inside a transaction, and each bind copies the entity's getters
 * into numbered statement parameters. getAllAccounts returns LiveData that re-runs its query
 * whenever the Account table is invalidated, while getAccountByEmail runs a one-off query on the
 * calling thread. The readers fill each EmailAccount column by column, so the column order in the
 * SQL strings, the bind indexes and the cursor lookups must be changed together.
 */
package com.renlefen.fastemail.data.local;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.renlefen.fastemail.data.entity.EmailAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Each field below holds one Room adapter; an adapter compiles its SQL on first use and reuses
 * that statement for later calls.
 */
public class AccountDaoImpl implements AccountDao {
    /**
     * The Room database that the adapters write through; the DAO methods also use it to open
     * transactions, run queries and reach the invalidation tracker.
     */
    private final RoomDatabase database;

    /**
     * Used by insert. With OR REPLACE, a row that clashes on a unique key is replaced by the new
     * values rather than raising an error.
     */
    private final EntityInsertionAdapter insertOrReplaceStatement;

    /**
     * Same columns as the adapter above, but OR ABORT makes a clash throw and leaves the table as
     * it was.
     */
    private final EntityInsertionAdapter insertStatement;

    /**
     * Deletes by accountEmail alone, so only the address of the passed account matters.
     */
    private final EntityDeletionOrUpdateAdapter deleteStatement;

    /**
     * Rewrites all 16 columns of the row found by accountEmail.
     */
    private final EntityDeletionOrUpdateAdapter updateStatement;

    /**
     * Only creates the adapters; no SQL runs until a DAO method is called.
     */
    public AccountDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertOrReplaceStatement = new EntityInsertionAdapter<EmailAccount>(database) {
            @Override
            public String createQuery() {
                // Sixteen placeholders, numbered 1 to 16 in the column order listed here; each
                // bindX index in bind below refers to this position.
                return "INSERT OR REPLACE INTO `Account`(`accountEmail`,`accountType`,`signedInTime`,`fullName`,`firstName`,`lastName`,`thumbnailUrl`,`password`,`signature`,`folderNameInbox`,`folderNameSent`,`folderNameDraft`,`folderNameSpam`,`folderNameTrash`,`isStartTls`,`listAnotherFolder`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EmailAccount value) {
                if (value.getAddress() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAddress());
                }

                // providerType is stored in the accountType column as an integer.
                stmt.bindLong(2, value.getProviderType());

                // The entity's id field is written to the signedInTime column, and both readers
                // below read that column back into id.
                stmt.bindLong(3, value.id);

                if (value.getDisplayName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDisplayName());
                }

                if (value.getFirstName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFirstName());
                }

                if (value.getLastName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLastName());
                }

                if (value.getAvatarUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAvatarUrl());
                }

                if (value.getPassword() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPassword());
                }

                if (value.getSignature() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSignature());
                }

                if (value.getInboxName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getInboxName());
                }

                if (value.getSentFolder() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getSentFolder());
                }

                if (value.getDraftFolder() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getDraftFolder());
                }

                if (value.getSpamFolder() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getSpamFolder());
                }

                if (value.getTrashFolder() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getTrashFolder());
                }

                // syncVersion goes into the isStartTls column, and the readers read it back from
                // that column into syncVersion.
                stmt.bindLong(15, value.syncVersion);

                // The folder list is stored as one JSON text column. A null from the converter
                // becomes SQL NULL, and the readers pass that null back to fromJson.
                String tmp = EmailFolderJsonConverter.toJson(value.folders);
                if (tmp == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, tmp);
                }
            }
        };
        this.insertStatement = new EntityInsertionAdapter<EmailAccount>(database) {
            @Override
            public String createQuery() {
                // Same column list as the replacing insert; only the conflict clause differs.
                return "INSERT OR ABORT INTO `Account`(`accountEmail`,`accountType`,`signedInTime`,`fullName`,`firstName`,`lastName`,`thumbnailUrl`,`password`,`signature`,`folderNameInbox`,`folderNameSent`,`folderNameDraft`,`folderNameSpam`,`folderNameTrash`,`isStartTls`,`listAnotherFolder`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EmailAccount value) {
                if (value.getAddress() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAddress());
                }

                stmt.bindLong(2, value.getProviderType());

                stmt.bindLong(3, value.id);

                if (value.getDisplayName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDisplayName());
                }

                if (value.getFirstName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFirstName());
                }

                if (value.getLastName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLastName());
                }

                if (value.getAvatarUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAvatarUrl());
                }

                if (value.getPassword() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPassword());
                }

                if (value.getSignature() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSignature());
                }

                if (value.getInboxName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getInboxName());
                }

                if (value.getSentFolder() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getSentFolder());
                }

                if (value.getDraftFolder() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getDraftFolder());
                }

                if (value.getSpamFolder() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getSpamFolder());
                }

                if (value.getTrashFolder() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getTrashFolder());
                }

                stmt.bindLong(15, value.syncVersion);

                String tmp = EmailFolderJsonConverter.toJson(value.folders);
                if (tmp == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, tmp);
                }
            }
        };
        this.deleteStatement = new EntityDeletionOrUpdateAdapter<EmailAccount>(database) {
            @Override
            public String createQuery() {
                // Only one parameter: the address that identifies the row.
                return "DELETE FROM `Account` WHERE `accountEmail` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EmailAccount value) {
                // A null address binds NULL, and `accountEmail = NULL` is never true in SQL, so
                // nothing is deleted.
                if (value.getAddress() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAddress());
                }
            }
        };
        this.updateStatement = new EntityDeletionOrUpdateAdapter<EmailAccount>(database) {
            @Override
            public String createQuery() {
                // Seventeen parameters: 1 to 16 set the columns in the same order as the inserts,
                // and 17 selects the row.
                return "UPDATE OR ABORT `Account` SET `accountEmail` = ?,`accountType` = ?,`signedInTime` = ?,`fullName` = ?,`firstName` = ?,`lastName` = ?,`thumbnailUrl` = ?,`password` = ?,`signature` = ?,`folderNameInbox` = ?,`folderNameSent` = ?,`folderNameDraft` = ?,`folderNameSpam` = ?,`folderNameTrash` = ?,`isStartTls` = ?,`listAnotherFolder` = ? WHERE `accountEmail` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EmailAccount value) {
                if (value.getAddress() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAddress());
                }

                stmt.bindLong(2, value.getProviderType());

                stmt.bindLong(3, value.id);

                if (value.getDisplayName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDisplayName());
                }

                if (value.getFirstName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getFirstName());
                }

                if (value.getLastName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLastName());
                }

                if (value.getAvatarUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAvatarUrl());
                }

                if (value.getPassword() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getPassword());
                }

                if (value.getSignature() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSignature());
                }

                if (value.getInboxName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getInboxName());
                }

                if (value.getSentFolder() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getSentFolder());
                }

                if (value.getDraftFolder() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getDraftFolder());
                }

                if (value.getSpamFolder() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getSpamFolder());
                }

                if (value.getTrashFolder() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getTrashFolder());
                }

                stmt.bindLong(15, value.syncVersion);

                String tmp = EmailFolderJsonConverter.toJson(value.folders);
                if (tmp == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, tmp);
                }

                // Parameter 17 reuses the address for the WHERE clause, so the row is found by the
                // same address written in parameter 1; if no row has that address, nothing
                // changes.
                if (value.getAddress() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getAddress());
                }
            }
        };
    }

    @Override
    public long insert(EmailAccount account) {
        database.beginTransaction();
        try {
            // The adapter binds the account and runs the replacing insert; if this throws,
            // setTransactionSuccessful is skipped.
            long _result = insertOrReplaceStatement.insertAndReturnId(account);
            // Marks the transaction as committed; endTransaction then commits it, and without this
            // call endTransaction rolls it back.
            database.setTransactionSuccessful();
            return _result;
        } finally {
            // Runs on every path, so the transaction is closed even when the insert throws.
            database.endTransaction();
        }
    }

    @Override
    public void update(EmailAccount account) {
        database.beginTransaction();
        try {
            updateStatement.handle(account);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAccount(EmailAccount account) {
        database.beginTransaction();
        try {
            deleteStatement.handle(account);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public LiveData<List<EmailAccount>> getAllAccounts() {
        // The 0 is the number of bind arguments this query takes.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Account", 0);
        return new ComputableLiveData<List<EmailAccount>>() {

            // Kept in a field because the invalidation tracker holds observers only weakly; this
            // reference keeps the observer alive as long as the LiveData object.
            private InvalidationTracker.Observer observer;

            @Override
            protected List<EmailAccount> compute() {
                // Each call re-reads the whole table and builds a new list.
                return queryAccounts();
            }

            protected List<EmailAccount> queryAccounts() {
                // The observer is registered only on the first compute, so later recomputations
                // don't register duplicates.
                if (observer == null) {
                    observer = new InvalidationTracker.Observer("Account") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Marks the LiveData stale, which queues a fresh compute while it has
                            // active observers.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // Runs the shared query against the current table contents.
                final Cursor _cursor = database.query(statement);
                try {
                    // Columns are looked up by name, so SELECT * column order does not matter, but
                    // a missing column throws IllegalArgumentException.
                    final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("accountEmail");
                    final int _cursorIndexOfProviderType = _cursor.getColumnIndexOrThrow("accountType");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("signedInTime");
                    final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("fullName");
                    final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("firstName");
                    final int _cursorIndexOfImapHost = _cursor.getColumnIndexOrThrow("lastName");
                    final int _cursorIndexOfSmtpHost = _cursor.getColumnIndexOrThrow("thumbnailUrl");
                    final int _cursorIndexOfSmtpUser = _cursor.getColumnIndexOrThrow("password");
                    final int _cursorIndexOfSignature = _cursor.getColumnIndexOrThrow("signature");
                    final int _cursorIndexOfInboxName = _cursor.getColumnIndexOrThrow("folderNameInbox");
                    final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("folderNameSent");
                    final int _cursorIndexOfAuthToken = _cursor.getColumnIndexOrThrow("folderNameDraft");
                    final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("folderNameSpam");
                    final int _cursorIndexOfSentFolder = _cursor.getColumnIndexOrThrow("folderNameTrash");
                    final int _cursorIndexOfSyncVersion = _cursor.getColumnIndexOrThrow("isStartTls");
                    final int _cursorIndexOfFolders = _cursor.getColumnIndexOrThrow("listAnotherFolder");
                    // getCount sizes the list to the row count up front; an empty table yields an
                    // empty list, not null.
                    final List<EmailAccount> _result = new ArrayList<EmailAccount>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final EmailAccount _item;
                        _item = new EmailAccount();
                        final String _tmpAddress;
                        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        _item.setAddress(_tmpAddress);
                        final int _tmpProviderType;
                        _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                        _item.setProviderType(_tmpProviderType);
                        // signedInTime is read into id, matching how the binds write it.
                        _item.id = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpDisplayName;
                        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                        _item.setDisplayName(_tmpDisplayName);
                        final String _tmpUserName;
                        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                        _item.setFirstName(_tmpUserName);
                        final String _tmpImapHost;
                        _tmpImapHost = _cursor.getString(_cursorIndexOfImapHost);
                        _item.setLastName(_tmpImapHost);
                        final String _tmpSmtpHost;
                        _tmpSmtpHost = _cursor.getString(_cursorIndexOfSmtpHost);
                        _item.setAvatarUrl(_tmpSmtpHost);
                        final String _tmpSmtpUser;
                        _tmpSmtpUser = _cursor.getString(_cursorIndexOfSmtpUser);
                        _item.setPassword(_tmpSmtpUser);
                        final String _tmpSignature;
                        _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
                        _item.setSignature(_tmpSignature);
                        final String _tmpInboxName;
                        _tmpInboxName = _cursor.getString(_cursorIndexOfInboxName);
                        _item.setInboxName(_tmpInboxName);
                        final String _tmpPassword;
                        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                        _item.setSentFolder(_tmpPassword);
                        final String _tmpAuthToken;
                        _tmpAuthToken = _cursor.getString(_cursorIndexOfAuthToken);
                        _item.setDraftFolder(_tmpAuthToken);
                        final String _tmpAvatarUrl;
                        _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
                        _item.setSpamFolder(_tmpAvatarUrl);
                        final String _tmpSentFolder;
                        _tmpSentFolder = _cursor.getString(_cursorIndexOfSentFolder);
                        _item.setTrashFolder(_tmpSentFolder);
                        final int _tmpSyncVersion;
                        // isStartTls is read into syncVersion; a NULL stored in this column is
                        // read as 0.
                        _tmpSyncVersion = _cursor.getInt(_cursorIndexOfSyncVersion);
                        _item.syncVersion = _tmpSyncVersion;
                        final String _tmp;
                        // The JSON text of the folder list, or null if the column is NULL.
                        _tmp = _cursor.getString(_cursorIndexOfFolders);
                        // A NULL column yields a null string, which fromJson receives unchanged.
                        _item.folders = EmailFolderJsonConverter.fromJson(_tmp);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here; the query object stays held for reuse by
                    // later computations.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The shared query is returned to Room's pool only when this object is
                // garbage-collected.
                statement.release();
            }
        }.getLiveData();
    }

    @Override
    public EmailAccount getAccountByEmail(String email) {
        // LIKE compares by pattern, so % and _ in the argument act as wildcards, and SQLite
        // matches ASCII letters without regard to case.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM Account WHERE accountEmail LIKE ?", 1);
        // A null email binds NULL; `LIKE NULL` matches no row, so the method returns null.
        if (email == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, email);
        }
        final Cursor _cursor = database.query(statement);
        try {
            final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("accountEmail");
            final int _cursorIndexOfProviderType = _cursor.getColumnIndexOrThrow("accountType");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("signedInTime");
            final int _cursorIndexOfDisplayName = _cursor.getColumnIndexOrThrow("fullName");
            final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("firstName");
            final int _cursorIndexOfImapHost = _cursor.getColumnIndexOrThrow("lastName");
            final int _cursorIndexOfSmtpHost = _cursor.getColumnIndexOrThrow("thumbnailUrl");
            final int _cursorIndexOfSmtpUser = _cursor.getColumnIndexOrThrow("password");
            final int _cursorIndexOfSignature = _cursor.getColumnIndexOrThrow("signature");
            final int _cursorIndexOfInboxName = _cursor.getColumnIndexOrThrow("folderNameInbox");
            final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("folderNameSent");
            final int _cursorIndexOfAuthToken = _cursor.getColumnIndexOrThrow("folderNameDraft");
            final int _cursorIndexOfAvatarUrl = _cursor.getColumnIndexOrThrow("folderNameSpam");
            final int _cursorIndexOfSentFolder = _cursor.getColumnIndexOrThrow("folderNameTrash");
            final int _cursorIndexOfSyncVersion = _cursor.getColumnIndexOrThrow("isStartTls");
            final int _cursorIndexOfFolders = _cursor.getColumnIndexOrThrow("listAnotherFolder");
            final EmailAccount _result;
            // Only the first matching row is read; any further matches are ignored.
            if(_cursor.moveToFirst()) {
                _result = new EmailAccount();
                final String _tmpAddress;
                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                _result.setAddress(_tmpAddress);
                final int _tmpProviderType;
                _tmpProviderType = _cursor.getInt(_cursorIndexOfProviderType);
                _result.setProviderType(_tmpProviderType);
                _result.id = _cursor.getLong(_cursorIndexOfId);
                final String _tmpDisplayName;
                _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                _result.setDisplayName(_tmpDisplayName);
                final String _tmpUserName;
                _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                _result.setFirstName(_tmpUserName);
                final String _tmpImapHost;
                _tmpImapHost = _cursor.getString(_cursorIndexOfImapHost);
                _result.setLastName(_tmpImapHost);
                final String _tmpSmtpHost;
                _tmpSmtpHost = _cursor.getString(_cursorIndexOfSmtpHost);
                _result.setAvatarUrl(_tmpSmtpHost);
                final String _tmpSmtpUser;
                _tmpSmtpUser = _cursor.getString(_cursorIndexOfSmtpUser);
                _result.setPassword(_tmpSmtpUser);
                final String _tmpSignature;
                _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
                _result.setSignature(_tmpSignature);
                final String _tmpInboxName;
                _tmpInboxName = _cursor.getString(_cursorIndexOfInboxName);
                _result.setInboxName(_tmpInboxName);
                final String _tmpPassword;
                _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                _result.setSentFolder(_tmpPassword);
                final String _tmpAuthToken;
                _tmpAuthToken = _cursor.getString(_cursorIndexOfAuthToken);
                _result.setDraftFolder(_tmpAuthToken);
                final String _tmpAvatarUrl;
                _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
                _result.setSpamFolder(_tmpAvatarUrl);
                final String _tmpSentFolder;
                _tmpSentFolder = _cursor.getString(_cursorIndexOfSentFolder);
                _result.setTrashFolder(_tmpSentFolder);
                final int _tmpSyncVersion;
                _tmpSyncVersion = _cursor.getInt(_cursorIndexOfSyncVersion);
                _result.syncVersion = _tmpSyncVersion;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfFolders);
                _result.folders = EmailFolderJsonConverter.fromJson(_tmp);
            } else {
                // No matching row gives a null result rather than an empty account.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The query object goes back to the pool once the cursor is closed, so it must not be
            // used after this point.
            statement.release();
        }
    }
}
