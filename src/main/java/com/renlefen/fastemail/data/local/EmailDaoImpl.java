/*
 * Stores and reads EmailConversation entities in the Email table of a Room database, all through
 * the one RoomDatabase handle passed to the constructor. The constructor builds the write adapters
 * and shared statements once; each write method then runs one of them in its own transaction and
 * returns a row id or a count of changed rows where it has a return value. Finder methods bind
 * account and folder arguments, run a query, and copy each cursor row into a new entity through
 * its one-argument constructor. The observe methods and findLiveByQuery wrap such a query in
 * LiveData that recomputes whenever Room reports the Email table changed. Several list queries
 * select only fifteen columns, so their entities come back without body, cc, bcc, attachments or
 * server id.
 */
package com.renlefen.fastemail.data.local;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.renlefen.fastemail.data.entity.EmailConversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room data-access object for the Email table. Every bind and every cursor read in this class
 * pairs entity fields with columns in one fixed order. Most fields have their column's name; the
 * others are timestamp with dateLong, folderApiName with folderName, the three contact lists with
 * toAddress, ccAddress and bccAddress, attachments with attachFiles and status with
 * syncWithServerState. If one place changes a pair and the others do not, rows read back into
 * different fields than they were written from.
 */
public class EmailDaoImpl implements AccountDao2 {
  /**
   * Shared by every adapter and statement below. Each write method opens and ends its transaction
   * on it, every finder queries through it, and the LiveData methods register their table
   * observers on its invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Backs insert and insertAll. Its statement is INSERT OR REPLACE, so when a new row collides
   * with an existing one on a uniqueness constraint of the table, SQLite removes the old row and
   * writes the new one in full instead of failing. Every column is then overwritten from the
   * entity, including fields the caller left null.
   */
  private final EntityInsertionAdapter __insertionAdapterOfEmailConversation;

  /**
   * Binds the same twenty values in the same order as the REPLACE adapter. Only its INSERT OR
   * IGNORE statement differs: on a uniqueness conflict the existing row stays as it is and the new
   * values are dropped without an error. When a column is added, both bind methods have to change
   * together.
   */
  private final EntityInsertionAdapter __insertionAdapterOfEmailConversation_1;

  /**
   * Deletes the row that matches both emailId and folderApiName. The same emailId stored under two
   * folders is therefore two rows, and deleting one copy leaves the other. delete and deleteAll
   * both go through this adapter.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEmailConversation;

  /**
   * Rewrites all twenty columns of the row found by the entity's emailId and folderApiName. The OR
   * ABORT conflict clause makes a constraint violation throw and undo that one statement. Used by
   * update and updateAll.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEmailConversation;

  /**
   * Each shared statement is compiled once and reused. acquire hands out the cached compiled
   * statement when no other caller holds it, and otherwise a fresh one. Every acquire must be
   * paired with a release, which is done in each method's finally block, so the cached statement
   * can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateBodyAndSnippet;

  /**
   * Removes all rows of one account in one folder using exact '=' comparisons, not the LIKE
   * matching the finders use. A null argument matches no row.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByAccountAndFolder;

  /**
   * Removes every row of an account across all folders and types, matching accountEmail exactly.
   * This is broader than the account-and-folder statement above.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByAccount;

  /**
   * Backs deleteSearchResults. Its SQL has no placeholders, so nothing is bound before it runs.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Deletes by emailId alone, so every folder's copy of that id is removed in one call. This
   * differs from the delete adapter, which also requires folderApiName to match.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByEmailId;

  /**
   * No SQL runs here; the constructor only creates adapter and statement wrappers bound to the
   * database. Each wrapper compiles its SQL when it is first acquired, so an error in one of these
   * strings shows up on first use, not at construction.
   */
  public EmailDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmailConversation = new EntityInsertionAdapter<EmailConversation>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, EmailConversation value) {
        // The null check has to come before binding because Android's bindString rejects a null
        // value. A null field is therefore written as SQL NULL through bindNull at the same
        // position.
        if (value.emailId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.emailId);
        }
        final int _tmp;
        // Booleans are stored as 1 or 0. Every reader in this class turns any nonzero integer back
        // into true, and observeUnread, observeFlagged and observeWithAttachments filter on the
        // stored value 1. Writing another encoding here would hide rows from those queries.
        _tmp = value.isUnRead ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFlagged ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isContainAttachment ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        // timestamp is bound with bindLong and no null check. It fills dateLong, the column every
        // list query sorts on in descending order, so larger values come first in results.
        stmt.bindLong(5, value.timestamp);
        if (value.snippet == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.snippet);
        }
        if (value.subject == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.subject);
        }
        if (value.accountEmail == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.accountEmail);
        }
        if (value.body == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.body);
        }
        // date is kept as text next to the numeric dateLong. No query here sorts or filters on it;
        // it is only stored and read back.
        if (value.date == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.date);
        }
        if (value.fromAddress == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.fromAddress);
        }
        if (value.fromName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.fromName);
        }
        // The folder goes into the folderName column, which is also half of the pair the delete
        // and update adapters match on. A null here gives a row that those adapters and findFirst
        // cannot match, because '= NULL' is never true.
        if (value.folderApiName == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.folderApiName);
        }
        // The filters "type = 1" and "type = 2" in the queries below act on this value.
        stmt.bindLong(14, value.type);
        final String _tmp_3;
        // Each contact list is turned into one text value by ContactJsonConverter. If the
        // converter returns null, the column gets SQL NULL. The readers hand the stored text, or
        // null, straight back to ContactJsonConverter.fromJson, so the two directions must agree
        // on format.
        _tmp_3 = ContactJsonConverter.toJson(value.toContacts);
        if (_tmp_3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = ContactJsonConverter.toJson(value.ccContacts);
        if (_tmp_4 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = ContactJsonConverter.toJson(value.bccContacts);
        if (_tmp_5 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_5);
        }
        final String _tmp_6;
        // Attachments use a different converter from the contacts. The matching
        // ExposeJsonConverter.fromJson has to be used when reading this column back.
        _tmp_6 = ExposeJsonConverter.toJson(value.attachments);
        if (_tmp_6 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_6);
        }
        // A null server id is bound as SQL NULL, not as an empty string. The two unsynced finders
        // treat NULL and '' the same way, so either form counts as having no server id.
        if (value.emailServerId == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.emailServerId);
        }
        // status is stored in syncWithServerState. findUnsyncedWithoutServerId and
        // findUnsyncedWithServerId select on the value 1.
        stmt.bindLong(20, value.status);
      }

      @Override
      public String createQuery() {
        // The column list and the twenty placeholders must line up one to one with the bind
        // positions above: position n is filled by the call that binds index n. Reordering a
        // column here without changing its bind index stores values in the wrong columns.
        return "INSERT OR REPLACE INTO `Email`(`emailId`,`isUnRead`,`isFlagged`,`isContainAttachment`,`dateLong`,`snippet`,`subject`,`accountEmail`,`body`,`date`,`fromAddress`,`fromName`,`folderName`,`type`,`toAddress`,`ccAddress`,`bccAddress`,`attachFiles`,`emailServerId`,`syncWithServerState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Same position-by-position binding as the first adapter. The code is repeated rather than
    // shared, so each edit to one bind method has to be made in the other as well.
    this.__insertionAdapterOfEmailConversation_1 = new EntityInsertionAdapter<EmailConversation>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, EmailConversation value) {
        if (value.emailId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.emailId);
        }
        final int _tmp;
        _tmp = value.isUnRead ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFlagged ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isContainAttachment ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        stmt.bindLong(5, value.timestamp);
        if (value.snippet == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.snippet);
        }
        if (value.subject == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.subject);
        }
        if (value.accountEmail == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.accountEmail);
        }
        if (value.body == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.body);
        }
        if (value.date == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.date);
        }
        if (value.fromAddress == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.fromAddress);
        }
        if (value.fromName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.fromName);
        }
        if (value.folderApiName == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.folderApiName);
        }
        stmt.bindLong(14, value.type);
        final String _tmp_3;
        _tmp_3 = ContactJsonConverter.toJson(value.toContacts);
        if (_tmp_3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = ContactJsonConverter.toJson(value.ccContacts);
        if (_tmp_4 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = ContactJsonConverter.toJson(value.bccContacts);
        if (_tmp_5 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = ExposeJsonConverter.toJson(value.attachments);
        if (_tmp_6 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_6);
        }
        if (value.emailServerId == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.emailServerId);
        }
        stmt.bindLong(20, value.status);
      }

      @Override
      public String createQuery() {
        // Identical column list to the REPLACE statement. Only the conflict keyword differs, which
        // decides whether an existing row wins or is replaced.
        return "INSERT OR IGNORE INTO `Email`(`emailId`,`isUnRead`,`isFlagged`,`isContainAttachment`,`dateLong`,`snippet`,`subject`,`accountEmail`,`body`,`date`,`fromAddress`,`fromName`,`folderName`,`type`,`toAddress`,`ccAddress`,`bccAddress`,`attachFiles`,`emailServerId`,`syncWithServerState`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfEmailConversation = new EntityDeletionOrUpdateAdapter<EmailConversation>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, EmailConversation value) {
        // Position 1 is emailId and position 2 is folderApiName, in the same order as the WHERE
        // clause. If either is null, the comparison '= NULL' matches nothing and the handled count
        // for that entity is 0.
        if (value.emailId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.emailId);
        }
        if (value.folderApiName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.folderApiName);
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `Email` WHERE `emailId` = ? AND `folderName` = ?";
      }
    };
    this.__updateAdapterOfEmailConversation = new EntityDeletionOrUpdateAdapter<EmailConversation>(__db) {
      @Override
      public void bind(SupportSQLiteStatement stmt, EmailConversation value) {
        // Positions 1 to 20 fill the SET list in exactly the order used by the insert adapters, so
        // the same field-to-column pairing holds for updates.
        if (value.emailId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.emailId);
        }
        final int _tmp;
        _tmp = value.isUnRead ? 1 : 0;
        stmt.bindLong(2, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isFlagged ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isContainAttachment ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        stmt.bindLong(5, value.timestamp);
        if (value.snippet == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.snippet);
        }
        if (value.subject == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.subject);
        }
        if (value.accountEmail == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.accountEmail);
        }
        if (value.body == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.body);
        }
        if (value.date == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.date);
        }
        if (value.fromAddress == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.fromAddress);
        }
        if (value.fromName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.fromName);
        }
        if (value.folderApiName == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.folderApiName);
        }
        stmt.bindLong(14, value.type);
        final String _tmp_3;
        _tmp_3 = ContactJsonConverter.toJson(value.toContacts);
        if (_tmp_3 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = ContactJsonConverter.toJson(value.ccContacts);
        if (_tmp_4 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = ContactJsonConverter.toJson(value.bccContacts);
        if (_tmp_5 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = ExposeJsonConverter.toJson(value.attachments);
        if (_tmp_6 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_6);
        }
        if (value.emailServerId == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.emailServerId);
        }
        stmt.bindLong(20, value.status);
        // These second copies of the key fill the WHERE clause at positions 21 and 22. With a null
        // emailId or folderApiName the comparison "= NULL" is never true, so nothing is updated
        // and the count is 0.
        if (value.emailId == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.emailId);
        }
        if (value.folderApiName == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.folderApiName);
        }
      }

      @Override
      public String createQuery() {
        // SET also assigns emailId and folderName, but the WHERE clause reads the same fields from
        // the entity. If a caller changes emailId or folderApiName on the object before calling
        // update, the WHERE looks for the new key and misses the stored row, returning 0.
        return "UPDATE OR ABORT `Email` SET `emailId` = ?,`isUnRead` = ?,`isFlagged` = ?,`isContainAttachment` = ?,`dateLong` = ?,`snippet` = ?,`subject` = ?,`accountEmail` = ?,`body` = ?,`date` = ?,`fromAddress` = ?,`fromName` = ?,`folderName` = ?,`type` = ?,`toAddress` = ?,`ccAddress` = ?,`bccAddress` = ?,`attachFiles` = ?,`emailServerId` = ?,`syncWithServerState` = ? WHERE `emailId` = ? AND `folderName` = ?";
      }
    };
    // The placeholder order here (body, snippet, emailId, folderName) is what updateBodyAndSnippet
    // binds against.
    this.__preparedStmtOfUpdateBodyAndSnippet = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The SET list assigns placeholder 1 to body and placeholder 2 to the subject column; the
        // snippet column does not appear in this statement. The row is found by exact emailId and
        // folderName.
        final String _query = "UPDATE Email SET body = ? , subject = ? WHERE emailId = ? AND folderName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAccountAndFolder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions use '=', so account and folder must match exactly, including case,
        // unlike the LIKE filters in the finders.
        final String _query = "DELETE FROM Email WHERE accountEmail = ? AND folderName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAccount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Email WHERE accountEmail = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows whose type column equals 2 are removed; every other row stays.
        final String _query = "DELETE FROM Email WHERE type = 2";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByEmailId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Exact match on emailId only, with no folder condition.
        final String _query = "DELETE FROM Email WHERE emailId = ?";
        return _query;
      }
    };
  }

  /**
   * Runs the REPLACE insert inside its own transaction and returns the rowid from
   * insertAndReturnId. setTransactionSuccessful is reached only if the insert did not throw.
   * endTransaction in finally then either commits, or rolls back when the flag was never set.
   */
  @Override
  public long insert(EmailConversation item) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfEmailConversation.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertAll(List<EmailConversation> items) {
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfEmailConversation.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handleMultiple runs the two-key delete once per item and adds up the changed-row counts. For
   * example, three items of which one no longer exists in its folder give 2. The single
   * transaction means a failure partway through leaves all rows in place.
   */
  @Override
  public int deleteAll(List<EmailConversation> items) {
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __deletionAdapterOfEmailConversation.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows whose emailId and folderName equal the entity's current values. The
   * result is 0 when no such row exists; in that case nothing is inserted.
   */
  @Override
  public int update(EmailConversation item) {
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfEmailConversation.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Single-entity form of deleteAll. It returns 0 when the entity's emailId and folderApiName
   * match no row, including when either is null.
   */
  @Override
  public int delete(EmailConversation item) {
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __deletionAdapterOfEmailConversation.handle(item);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each entity by its own key inside one transaction and returns the summed count. An
   * entity with no matching row adds 0 without stopping the others.
   */
  @Override
  public int updateAll(List<EmailConversation> items) {
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfEmailConversation.handleMultiple(items);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The shared statement is acquired before the transaction begins and released only after
   * endTransaction, so it is held for the whole write. The result is the number of rows matched
   * exactly on emailId and folderName, normally 0 or 1.
   */
  @Override
  public int updateBodyAndSnippet(String emailId, String folderName, String body, String snippet) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBodyAndSnippet.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (body == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, body);
      }
      // The snippet argument fills placeholder 2, which the statement's SQL assigns to the subject
      // column. The value therefore lands in subject, and the stored snippet column stays as it
      // was.
      _argIndex = 2;
      if (snippet == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, snippet);
      }
      _argIndex = 3;
      if (emailId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, emailId);
      }
      _argIndex = 4;
      if (folderName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, folderName);
      }
      // executeUpdateDelete returns the count of changed rows. A result of 0 means no row had this
      // emailId in this folder, and nothing was written.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBodyAndSnippet.release(_stmt);
    }
  }

  @Override
  public int deleteByAccount(String accountEmail) {
    // Acquire, transaction, bind, run, commit, then release in reverse order is the same sequence
    // as the other shared-statement writes. Keeping the release after endTransaction means the
    // statement is not reused while its transaction is still open.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAccount.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (accountEmail == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, accountEmail);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByAccount.release(_stmt);
    }
  }

  /**
   * Deletes the rows of type 2, which a text search stored, and no others. The number of deleted
   * rows is discarded.
   */
  @Override
  public void deleteSearchResults() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // No binding step: the SQL is fixed, so the acquired statement runs as it is. Its
      // changed-row count is dropped because the method returns nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public int deleteByEmailId(String emailId) {
    // Removes the row for this emailId in every folder at once. Returns how many rows went, which
    // can be more than 1 if the same id is stored under several folders.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByEmailId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (emailId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, emailId);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByEmailId.release(_stmt);
    }
  }

  /**
   * Returns at most thirty type-1 rows for the account and folder, newest dateLong first, with
   * every column copied. Both arguments are LIKE patterns: without wildcards they match the whole
   * value ignoring ASCII case, while % or _ widen the match, so 'a_b' also matches 'axb'. A null
   * argument makes LIKE yield NULL and the list comes back empty.
   */
  @Override
  public List<EmailConversation> findByAccountAndFolder(String accountEmail, String folderName) {
    final String _sql = "SELECT * FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND type = 1 ORDER BY dateLong DESC LIMIT 30";
    // The 2 is the number of arguments the query takes. The RoomSQLiteQuery comes from a shared
    // pool and is returned to it by the release call in finally, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    _argIndex = 2;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    // Runs on the calling thread with no explicit transaction. Room checks the thread here and
    // throws on the main thread unless the database was built to allow that.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the row loop. getColumnIndexOrThrow
      // throws IllegalArgumentException if the SELECT lacks one of these names, so every name read
      // below must be in the query.
      final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
      final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
      final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
      final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
      final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
      final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
      final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
      final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
      final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
      final int _cursorIndexOfFolderApiName = _cursor.getColumnIndexOrThrow("folderName");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfToContacts = _cursor.getColumnIndexOrThrow("toAddress");
      final int _cursorIndexOfCcContacts = _cursor.getColumnIndexOrThrow("ccAddress");
      final int _cursorIndexOfBccContacts = _cursor.getColumnIndexOrThrow("bccAddress");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachFiles");
      final int _cursorIndexOfEmailServerId = _cursor.getColumnIndexOrThrow("emailServerId");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("syncWithServerState");
      // The list is presized to the cursor's row count, which the LIMIT caps at 30 here.
      final List<EmailConversation> _result = new ArrayList<EmailConversation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpEmailId;
        _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
        final EmailConversation _item;
        // The entity is made through its one-argument constructor with the stored emailId. Every
        // other field is then assigned from the cursor, so any field not read keeps the
        // constructor's value.
        _item = new EmailConversation(_tmpEmailId);
        final boolean _tmpIsUnRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
        // Any nonzero integer counts as true, so a stored 2 would read back as true and then be
        // written back as 1 on the next save.
        _tmpIsUnRead = _tmp != 0;
        _item.isUnRead = _tmpIsUnRead;
        final boolean _tmpIsFlagged;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
        _tmpIsFlagged = _tmp_1 != 0;
        _item.isFlagged = _tmpIsFlagged;
        final boolean _tmpIsContainAttachment;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
        _tmpIsContainAttachment = _tmp_2 != 0;
        _item.isContainAttachment = _tmpIsContainAttachment;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        final String _tmpSnippet;
        _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
        _item.snippet = _tmpSnippet;
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _item.subject = _tmpSubject;
        final String _tmpAccountEmail;
        _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
        _item.accountEmail = _tmpAccountEmail;
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        _item.body = _tmpBody;
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.date = _tmpDate;
        final String _tmpFromAddress;
        _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
        _item.fromAddress = _tmpFromAddress;
        final String _tmpFromName;
        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
        _item.fromName = _tmpFromName;
        final String _tmpFolderApiName;
        _tmpFolderApiName = _cursor.getString(_cursorIndexOfFolderApiName);
        _item.folderApiName = _tmpFolderApiName;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.type = _tmpType;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfToContacts);
        // getString returns null for a NULL column, and that null is passed to fromJson unchanged.
        // The result of fromJson on null decides what toContacts holds for rows with no recipients
        // stored.
        _item.toContacts = ContactJsonConverter.fromJson(_tmp_3);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCcContacts);
        _item.ccContacts = ContactJsonConverter.fromJson(_tmp_4);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfBccContacts);
        _item.bccContacts = ContactJsonConverter.fromJson(_tmp_5);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfAttachments);
        // This must stay the inverse of ExposeJsonConverter.toJson used on write, or attachments
        // do not round-trip.
        _item.attachments = ExposeJsonConverter.fromJson(_tmp_6);
        final String _tmpEmailServerId;
        _tmpEmailServerId = _cursor.getString(_cursorIndexOfEmailServerId);
        _item.emailServerId = _tmpEmailServerId;
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        // The sync state is read as an int. findUnsyncedWithoutServerId and
        // findUnsyncedWithServerId select on the value 1 in this column.
        _item.status = _tmpStatus;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled statement is released, on every path, including an
      // exception thrown while mapping a row.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same filter and order as findByAccountAndFolder but without the 30-row limit, so every
   * matching type-1 row is returned. It also uses the narrow column list, trading body, cc, bcc,
   * attachments and server id for a lighter query.
   */
  @Override
  public List<EmailConversation> findFolderItems(String accountEmail, String folderName) {
    // This SELECT names only fifteen columns. The fields body, ccContacts, bccContacts, attachments
    // and emailServerId are never filled and keep their constructor defaults. Any column that is
    // read below must also appear here, or getColumnIndexOrThrow throws.
    final String _sql = "SELECT emailId, isUnRead, isFlagged, isContainAttachment, folderName, dateLong, date, snippet, subject, accountEmail, fromAddress, fromName, toAddress, type, syncWithServerState FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND type = 1 ORDER BY dateLong DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    _argIndex = 2;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
      final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
      final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
      final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
      // This list's order differs from the full-row readers, but every lookup is by column name,
      // so the SELECT order has no effect on which field gets which value.
      final int _cursorIndexOfFolderApiName = _cursor.getColumnIndexOrThrow("folderName");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
      final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
      final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
      final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
      final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
      final int _cursorIndexOfToContacts = _cursor.getColumnIndexOrThrow("toAddress");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("syncWithServerState");
      final List<EmailConversation> _result = new ArrayList<EmailConversation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpEmailId;
        _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
        final EmailConversation _item;
        // Only the fifteen selected columns are copied. The five remaining fields keep the
        // constructor's values, so saving such an entity back through the REPLACE or update
        // adapters would write those values over the stored ones.
        _item = new EmailConversation(_tmpEmailId);
        final boolean _tmpIsUnRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
        _tmpIsUnRead = _tmp != 0;
        _item.isUnRead = _tmpIsUnRead;
        final boolean _tmpIsFlagged;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
        _tmpIsFlagged = _tmp_1 != 0;
        _item.isFlagged = _tmpIsFlagged;
        final boolean _tmpIsContainAttachment;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
        _tmpIsContainAttachment = _tmp_2 != 0;
        _item.isContainAttachment = _tmpIsContainAttachment;
        final String _tmpFolderApiName;
        _tmpFolderApiName = _cursor.getString(_cursorIndexOfFolderApiName);
        _item.folderApiName = _tmpFolderApiName;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.date = _tmpDate;
        final String _tmpSnippet;
        _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
        _item.snippet = _tmpSnippet;
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _item.subject = _tmpSubject;
        final String _tmpAccountEmail;
        _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
        _item.accountEmail = _tmpAccountEmail;
        final String _tmpFromAddress;
        _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
        _item.fromAddress = _tmpFromAddress;
        final String _tmpFromName;
        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
        _item.fromName = _tmpFromName;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfToContacts);
        _item.toContacts = ContactJsonConverter.fromJson(_tmp_3);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.type = _tmpType;
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.status = _tmpStatus;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds one row by exact emailId and folderName, with no LIKE matching. Returns null when no row
   * matches. If several rows matched, only the first one the cursor yields would be used.
   */
  @Override
  public EmailConversation findFirst(String emailId, String folderName) {
    final String _sql = "SELECT * FROM Email  WHERE emailId = ? AND folderName =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (emailId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emailId);
    }
    _argIndex = 2;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
      final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
      final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
      final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
      final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
      final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
      final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
      final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
      final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
      final int _cursorIndexOfFolderApiName = _cursor.getColumnIndexOrThrow("folderName");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfToContacts = _cursor.getColumnIndexOrThrow("toAddress");
      final int _cursorIndexOfCcContacts = _cursor.getColumnIndexOrThrow("ccAddress");
      final int _cursorIndexOfBccContacts = _cursor.getColumnIndexOrThrow("bccAddress");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachFiles");
      final int _cursorIndexOfEmailServerId = _cursor.getColumnIndexOrThrow("emailServerId");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("syncWithServerState");
      final EmailConversation _result;
      // moveToFirst returns false on an empty result, which takes the method to the null branch
      // instead of building an entity.
      if(_cursor.moveToFirst()) {
        final String _tmpEmailId;
        _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
        _result = new EmailConversation(_tmpEmailId);
        final boolean _tmpIsUnRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
        _tmpIsUnRead = _tmp != 0;
        _result.isUnRead = _tmpIsUnRead;
        final boolean _tmpIsFlagged;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
        _tmpIsFlagged = _tmp_1 != 0;
        _result.isFlagged = _tmpIsFlagged;
        final boolean _tmpIsContainAttachment;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
        _tmpIsContainAttachment = _tmp_2 != 0;
        _result.isContainAttachment = _tmpIsContainAttachment;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.timestamp = _tmpTimestamp;
        final String _tmpSnippet;
        _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
        _result.snippet = _tmpSnippet;
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _result.subject = _tmpSubject;
        final String _tmpAccountEmail;
        _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
        _result.accountEmail = _tmpAccountEmail;
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        _result.body = _tmpBody;
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _result.date = _tmpDate;
        final String _tmpFromAddress;
        _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
        _result.fromAddress = _tmpFromAddress;
        final String _tmpFromName;
        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
        _result.fromName = _tmpFromName;
        final String _tmpFolderApiName;
        _tmpFolderApiName = _cursor.getString(_cursorIndexOfFolderApiName);
        _result.folderApiName = _tmpFolderApiName;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.type = _tmpType;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfToContacts);
        _result.toContacts = ContactJsonConverter.fromJson(_tmp_3);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCcContacts);
        _result.ccContacts = ContactJsonConverter.fromJson(_tmp_4);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfBccContacts);
        _result.bccContacts = ContactJsonConverter.fromJson(_tmp_5);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfAttachments);
        _result.attachments = ExposeJsonConverter.fromJson(_tmp_6);
        final String _tmpEmailServerId;
        _tmpEmailServerId = _cursor.getString(_cursorIndexOfEmailServerId);
        _result.emailServerId = _tmpEmailServerId;
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.status = _tmpStatus;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds the IN list at run time with one placeholder per id. For example, three ids give
   * "emailId IN (?,?,?) AND folderName LIKE ?", four bound arguments, and folderName at index 4. A
   * null list throws on size(). An empty list produces "IN ()", which SQLite accepts and which
   * matches no row. Very long lists can exceed SQLite's limit on host parameters.
   */
  @Override
  public List<EmailConversation> findByIdsAndFolder(List<String> emailIds, String folderName) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Email WHERE emailId IN (");
    // The size is read once and drives both the number of placeholders and the argument count. The
    // list must not change size between here and the binding loop, or the bound arguments and the
    // placeholders stop lining up.
    final int _inputSize = emailIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The folder is matched with LIKE, while the ids use exact IN matching.
    _stringBuilder.append(") AND folderName LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ORDER BY dateLong DESC");
    final String _sql = _stringBuilder.toString();
    // One argument per id plus one for the folder; for example two ids give 3 arguments, with the
    // folder at index 3.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order from index 1. A null id binds NULL, which never equals any
    // emailId under IN, and duplicate ids only repeat a value in the IN list without duplicating
    // result rows.
    for (String _item : emailIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // folderName always takes the last slot, after every id. Its index is set here instead of
    // relying on the loop counter, so it stays correct even if the loop changes.
    _argIndex = 1 + _inputSize;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
      final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
      final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
      final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
      final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
      final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
      final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
      final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
      final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
      final int _cursorIndexOfFolderApiName = _cursor.getColumnIndexOrThrow("folderName");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfToContacts = _cursor.getColumnIndexOrThrow("toAddress");
      final int _cursorIndexOfCcContacts = _cursor.getColumnIndexOrThrow("ccAddress");
      final int _cursorIndexOfBccContacts = _cursor.getColumnIndexOrThrow("bccAddress");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachFiles");
      final int _cursorIndexOfEmailServerId = _cursor.getColumnIndexOrThrow("emailServerId");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("syncWithServerState");
      final List<EmailConversation> _result = new ArrayList<EmailConversation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpEmailId;
        _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
        final EmailConversation _item_1;
        _item_1 = new EmailConversation(_tmpEmailId);
        final boolean _tmpIsUnRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
        _tmpIsUnRead = _tmp != 0;
        _item_1.isUnRead = _tmpIsUnRead;
        final boolean _tmpIsFlagged;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
        _tmpIsFlagged = _tmp_1 != 0;
        _item_1.isFlagged = _tmpIsFlagged;
        final boolean _tmpIsContainAttachment;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
        _tmpIsContainAttachment = _tmp_2 != 0;
        _item_1.isContainAttachment = _tmpIsContainAttachment;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item_1.timestamp = _tmpTimestamp;
        final String _tmpSnippet;
        _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
        _item_1.snippet = _tmpSnippet;
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _item_1.subject = _tmpSubject;
        final String _tmpAccountEmail;
        _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
        _item_1.accountEmail = _tmpAccountEmail;
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        _item_1.body = _tmpBody;
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item_1.date = _tmpDate;
        final String _tmpFromAddress;
        _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
        _item_1.fromAddress = _tmpFromAddress;
        final String _tmpFromName;
        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
        _item_1.fromName = _tmpFromName;
        final String _tmpFolderApiName;
        _tmpFolderApiName = _cursor.getString(_cursorIndexOfFolderApiName);
        _item_1.folderApiName = _tmpFolderApiName;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item_1.type = _tmpType;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfToContacts);
        _item_1.toContacts = ContactJsonConverter.fromJson(_tmp_3);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCcContacts);
        _item_1.ccContacts = ContactJsonConverter.fromJson(_tmp_4);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfBccContacts);
        _item_1.bccContacts = ContactJsonConverter.fromJson(_tmp_5);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfAttachments);
        _item_1.attachments = ExposeJsonConverter.fromJson(_tmp_6);
        final String _tmpEmailServerId;
        _tmpEmailServerId = _cursor.getString(_cursorIndexOfEmailServerId);
        _item_1.emailServerId = _tmpEmailServerId;
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item_1.status = _tmpStatus;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Binds both arguments once, at call time. The returned LiveData then reruns this same statement
   * on each compute, so the account and folder cannot change for its lifetime.
   */
  @Override
  public LiveData<List<EmailConversation>> observeByAccountFolder(String accountEmail,
      String folderName) {
    // Uses the same narrower column list as findFolderItems. Items observed here never carry body,
    // ccContacts, bccContacts, attachments or emailServerId.
    final String _sql = "SELECT emailId, isUnRead, isFlagged, isContainAttachment, folderName, dateLong, date, snippet, subject, accountEmail, fromAddress, fromName, toAddress, type, syncWithServerState FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND type = 1 ORDER BY dateLong DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    _argIndex = 2;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    // ComputableLiveData calls compute off the main thread when the LiveData becomes active and
    // again after each invalidate, then posts the new list to observers.
    return new ComputableLiveData<List<EmailConversation>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<EmailConversation> compute() {
        // The observer is created and registered only on the first compute. The null check keeps
        // later recomputes from registering more observers.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Email") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any write to the Email table triggers a full recompute, even one that touches only
              // rows this filter excludes.
              invalidate();
            }
          };
          // addWeakObserver holds the observer weakly, so the registration lasts only as long as
          // this object keeps its _observer field.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same statement is queried on every compute, which is why it is not released after
        // each query but only in finalize.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
          final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
          final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
          final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
          final int _cursorIndexOfFolderApiName = _cursor.getColumnIndexOrThrow("folderName");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
          final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
          final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
          final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
          final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
          final int _cursorIndexOfToContacts = _cursor.getColumnIndexOrThrow("toAddress");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("syncWithServerState");
          final List<EmailConversation> _result = new ArrayList<EmailConversation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpEmailId;
            _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
            final EmailConversation _item;
            _item = new EmailConversation(_tmpEmailId);
            final boolean _tmpIsUnRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
            _tmpIsUnRead = _tmp != 0;
            _item.isUnRead = _tmpIsUnRead;
            final boolean _tmpIsFlagged;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
            _tmpIsFlagged = _tmp_1 != 0;
            _item.isFlagged = _tmpIsFlagged;
            final boolean _tmpIsContainAttachment;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
            _tmpIsContainAttachment = _tmp_2 != 0;
            _item.isContainAttachment = _tmpIsContainAttachment;
            final String _tmpFolderApiName;
            _tmpFolderApiName = _cursor.getString(_cursorIndexOfFolderApiName);
            _item.folderApiName = _tmpFolderApiName;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.timestamp = _tmpTimestamp;
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item.date = _tmpDate;
            final String _tmpSnippet;
            _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
            _item.snippet = _tmpSnippet;
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            _item.subject = _tmpSubject;
            final String _tmpAccountEmail;
            _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
            _item.accountEmail = _tmpAccountEmail;
            final String _tmpFromAddress;
            _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
            _item.fromAddress = _tmpFromAddress;
            final String _tmpFromName;
            _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
            _item.fromName = _tmpFromName;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfToContacts);
            _item.toContacts = ContactJsonConverter.fromJson(_tmp_3);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.type = _tmpType;
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.status = _tmpStatus;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. Releasing the statement at this point would leave the
          // next recompute with a statement already returned to the pool.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled statement when this object is garbage collected, which is the only
        // point where the statement is released.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<EmailConversation> findUnsyncedWithoutServerId(String accountEmail, String folderName) {
    // Returns rows with syncWithServerState = 1 whose emailServerId is NULL or empty.
    // findUnsyncedWithServerId returns the rest of the state-1 rows, so together the two split
    // those rows by whether emailServerId holds a value.
    final String _sql = "SELECT * FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND ( emailServerId IS NULL OR emailServerId = '' ) AND syncWithServerState = 1 ORDER BY dateLong DESC";
    // A row in state 1 with server id NULL or '' lands here, while one with 'abc' goes to
    // findUnsyncedWithServerId instead. Neither query filters on type, so rows of any type can
    // appear in either list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    _argIndex = 2;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
      final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
      final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
      final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
      final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
      final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
      final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
      final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
      final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
      final int _cursorIndexOfFolderApiName = _cursor.getColumnIndexOrThrow("folderName");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfToContacts = _cursor.getColumnIndexOrThrow("toAddress");
      final int _cursorIndexOfCcContacts = _cursor.getColumnIndexOrThrow("ccAddress");
      final int _cursorIndexOfBccContacts = _cursor.getColumnIndexOrThrow("bccAddress");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachFiles");
      final int _cursorIndexOfEmailServerId = _cursor.getColumnIndexOrThrow("emailServerId");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("syncWithServerState");
      final List<EmailConversation> _result = new ArrayList<EmailConversation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpEmailId;
        _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
        final EmailConversation _item;
        _item = new EmailConversation(_tmpEmailId);
        final boolean _tmpIsUnRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
        _tmpIsUnRead = _tmp != 0;
        _item.isUnRead = _tmpIsUnRead;
        final boolean _tmpIsFlagged;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
        _tmpIsFlagged = _tmp_1 != 0;
        _item.isFlagged = _tmpIsFlagged;
        final boolean _tmpIsContainAttachment;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
        _tmpIsContainAttachment = _tmp_2 != 0;
        _item.isContainAttachment = _tmpIsContainAttachment;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        final String _tmpSnippet;
        _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
        _item.snippet = _tmpSnippet;
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _item.subject = _tmpSubject;
        final String _tmpAccountEmail;
        _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
        _item.accountEmail = _tmpAccountEmail;
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        _item.body = _tmpBody;
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.date = _tmpDate;
        final String _tmpFromAddress;
        _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
        _item.fromAddress = _tmpFromAddress;
        final String _tmpFromName;
        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
        _item.fromName = _tmpFromName;
        final String _tmpFolderApiName;
        _tmpFolderApiName = _cursor.getString(_cursorIndexOfFolderApiName);
        _item.folderApiName = _tmpFolderApiName;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.type = _tmpType;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfToContacts);
        _item.toContacts = ContactJsonConverter.fromJson(_tmp_3);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCcContacts);
        _item.ccContacts = ContactJsonConverter.fromJson(_tmp_4);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfBccContacts);
        _item.bccContacts = ContactJsonConverter.fromJson(_tmp_5);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfAttachments);
        _item.attachments = ExposeJsonConverter.fromJson(_tmp_6);
        final String _tmpEmailServerId;
        _tmpEmailServerId = _cursor.getString(_cursorIndexOfEmailServerId);
        _item.emailServerId = _tmpEmailServerId;
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.status = _tmpStatus;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor first, then the pooled statement, as in the other one-shot finders.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Full-row reader for state-1 rows that already carry a non-empty server id. Like its
   * complement, it uses LIKE on account and folder and no type filter.
   */
  @Override
  public List<EmailConversation> findUnsyncedWithServerId(String accountEmail, String folderName) {
    // This is the complement of findUnsyncedWithoutServerId on emailServerId. Both "IS NOT NULL"
    // and "!= ''" are needed: the second alone would skip NULL rows only by accident of NULL
    // comparison, and the first alone would let empty strings through.
    final String _sql = "SELECT * FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND emailServerId IS NOT NULL AND emailServerId != '' AND syncWithServerState = 1 ORDER BY dateLong DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    _argIndex = 2;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
      final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
      final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
      final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
      final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
      final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
      final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
      final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
      final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
      final int _cursorIndexOfFolderApiName = _cursor.getColumnIndexOrThrow("folderName");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfToContacts = _cursor.getColumnIndexOrThrow("toAddress");
      final int _cursorIndexOfCcContacts = _cursor.getColumnIndexOrThrow("ccAddress");
      final int _cursorIndexOfBccContacts = _cursor.getColumnIndexOrThrow("bccAddress");
      final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachFiles");
      final int _cursorIndexOfEmailServerId = _cursor.getColumnIndexOrThrow("emailServerId");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("syncWithServerState");
      final List<EmailConversation> _result = new ArrayList<EmailConversation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpEmailId;
        _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
        final EmailConversation _item;
        _item = new EmailConversation(_tmpEmailId);
        final boolean _tmpIsUnRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
        _tmpIsUnRead = _tmp != 0;
        _item.isUnRead = _tmpIsUnRead;
        final boolean _tmpIsFlagged;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
        _tmpIsFlagged = _tmp_1 != 0;
        _item.isFlagged = _tmpIsFlagged;
        final boolean _tmpIsContainAttachment;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
        _tmpIsContainAttachment = _tmp_2 != 0;
        _item.isContainAttachment = _tmpIsContainAttachment;
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.timestamp = _tmpTimestamp;
        final String _tmpSnippet;
        _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
        _item.snippet = _tmpSnippet;
        final String _tmpSubject;
        _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
        _item.subject = _tmpSubject;
        final String _tmpAccountEmail;
        _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
        _item.accountEmail = _tmpAccountEmail;
        final String _tmpBody;
        _tmpBody = _cursor.getString(_cursorIndexOfBody);
        _item.body = _tmpBody;
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.date = _tmpDate;
        final String _tmpFromAddress;
        _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
        _item.fromAddress = _tmpFromAddress;
        final String _tmpFromName;
        _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
        _item.fromName = _tmpFromName;
        final String _tmpFolderApiName;
        _tmpFolderApiName = _cursor.getString(_cursorIndexOfFolderApiName);
        _item.folderApiName = _tmpFolderApiName;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.type = _tmpType;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfToContacts);
        _item.toContacts = ContactJsonConverter.fromJson(_tmp_3);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCcContacts);
        _item.ccContacts = ContactJsonConverter.fromJson(_tmp_4);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfBccContacts);
        _item.bccContacts = ContactJsonConverter.fromJson(_tmp_5);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfAttachments);
        _item.attachments = ExposeJsonConverter.fromJson(_tmp_6);
        final String _tmpEmailServerId;
        _tmpEmailServerId = _cursor.getString(_cursorIndexOfEmailServerId);
        _item.emailServerId = _tmpEmailServerId;
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.status = _tmpStatus;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Unlike the type-1 list queries, this one has no type filter: rows of any type whose isUnRead
   * is 1 are included. The LiveData updates on any Email change, so marking a row read removes it
   * on the next compute.
   */
  @Override
  public LiveData<List<EmailConversation>> observeUnread(String accountEmail, String folderName) {
    // Filters on isUnRead = 1. Only a subset of columns is selected, so the full-row fields stay
    // unset.
    final String _sql = "SELECT emailId, isUnRead, isFlagged, isContainAttachment, folderName, dateLong, date, snippet, subject, accountEmail, fromAddress, fromName, toAddress, type, syncWithServerState FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND isUnRead = 1 ORDER BY dateLong DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    _argIndex = 2;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    return new ComputableLiveData<List<EmailConversation>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<EmailConversation> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Email") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
          final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
          final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
          final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
          final int _cursorIndexOfFolderApiName = _cursor.getColumnIndexOrThrow("folderName");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
          final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
          final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
          final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
          final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
          final int _cursorIndexOfToContacts = _cursor.getColumnIndexOrThrow("toAddress");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("syncWithServerState");
          final List<EmailConversation> _result = new ArrayList<EmailConversation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpEmailId;
            _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
            final EmailConversation _item;
            _item = new EmailConversation(_tmpEmailId);
            final boolean _tmpIsUnRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
            _tmpIsUnRead = _tmp != 0;
            _item.isUnRead = _tmpIsUnRead;
            final boolean _tmpIsFlagged;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
            _tmpIsFlagged = _tmp_1 != 0;
            _item.isFlagged = _tmpIsFlagged;
            final boolean _tmpIsContainAttachment;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
            _tmpIsContainAttachment = _tmp_2 != 0;
            _item.isContainAttachment = _tmpIsContainAttachment;
            final String _tmpFolderApiName;
            _tmpFolderApiName = _cursor.getString(_cursorIndexOfFolderApiName);
            _item.folderApiName = _tmpFolderApiName;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.timestamp = _tmpTimestamp;
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item.date = _tmpDate;
            final String _tmpSnippet;
            _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
            _item.snippet = _tmpSnippet;
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            _item.subject = _tmpSubject;
            final String _tmpAccountEmail;
            _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
            _item.accountEmail = _tmpAccountEmail;
            final String _tmpFromAddress;
            _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
            _item.fromAddress = _tmpFromAddress;
            final String _tmpFromName;
            _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
            _item.fromName = _tmpFromName;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfToContacts);
            _item.toContacts = ContactJsonConverter.fromJson(_tmp_3);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.type = _tmpType;
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.status = _tmpStatus;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * When no row matches, compute returns null and the LiveData emits null. A later insert of that
   * key triggers a recompute that emits the new entity. All twenty columns are read, so this
   * entity is complete.
   */
  @Override
  public LiveData<EmailConversation> observeOne(String emailId, String folderName) {
    // Same lookup as findFirst, kept live. The emailId and folderName are fixed for the
    // lifetime of the returned LiveData.
    final String _sql = "SELECT * FROM Email  WHERE emailId = ? AND folderName =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (emailId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, emailId);
    }
    _argIndex = 2;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    return new ComputableLiveData<EmailConversation>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected EmailConversation compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Email") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
          final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
          final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
          final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
          final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
          final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
          final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
          final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
          final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
          final int _cursorIndexOfFolderApiName = _cursor.getColumnIndexOrThrow("folderName");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfToContacts = _cursor.getColumnIndexOrThrow("toAddress");
          final int _cursorIndexOfCcContacts = _cursor.getColumnIndexOrThrow("ccAddress");
          final int _cursorIndexOfBccContacts = _cursor.getColumnIndexOrThrow("bccAddress");
          final int _cursorIndexOfAttachments = _cursor.getColumnIndexOrThrow("attachFiles");
          final int _cursorIndexOfEmailServerId = _cursor.getColumnIndexOrThrow("emailServerId");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("syncWithServerState");
          final EmailConversation _result;
          if(_cursor.moveToFirst()) {
            final String _tmpEmailId;
            _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
            _result = new EmailConversation(_tmpEmailId);
            final boolean _tmpIsUnRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
            _tmpIsUnRead = _tmp != 0;
            _result.isUnRead = _tmpIsUnRead;
            final boolean _tmpIsFlagged;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
            _tmpIsFlagged = _tmp_1 != 0;
            _result.isFlagged = _tmpIsFlagged;
            final boolean _tmpIsContainAttachment;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
            _tmpIsContainAttachment = _tmp_2 != 0;
            _result.isContainAttachment = _tmpIsContainAttachment;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _result.timestamp = _tmpTimestamp;
            final String _tmpSnippet;
            _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
            _result.snippet = _tmpSnippet;
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            _result.subject = _tmpSubject;
            final String _tmpAccountEmail;
            _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
            _result.accountEmail = _tmpAccountEmail;
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            _result.body = _tmpBody;
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _result.date = _tmpDate;
            final String _tmpFromAddress;
            _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
            _result.fromAddress = _tmpFromAddress;
            final String _tmpFromName;
            _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
            _result.fromName = _tmpFromName;
            final String _tmpFolderApiName;
            _tmpFolderApiName = _cursor.getString(_cursorIndexOfFolderApiName);
            _result.folderApiName = _tmpFolderApiName;
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _result.type = _tmpType;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfToContacts);
            _result.toContacts = ContactJsonConverter.fromJson(_tmp_3);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfCcContacts);
            _result.ccContacts = ContactJsonConverter.fromJson(_tmp_4);
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfBccContacts);
            _result.bccContacts = ContactJsonConverter.fromJson(_tmp_5);
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfAttachments);
            _result.attachments = ExposeJsonConverter.fromJson(_tmp_6);
            final String _tmpEmailServerId;
            _tmpEmailServerId = _cursor.getString(_cursorIndexOfEmailServerId);
            _result.emailServerId = _tmpEmailServerId;
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _result.status = _tmpStatus;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * No type filter, as in observeUnread: any row of the account and folder with isFlagged equal to
   * 1 is included, newest dateLong first.
   */
  @Override
  public LiveData<List<EmailConversation>> observeFlagged(String accountEmail, String folderName) {
    // Filters on isFlagged = 1. Only a subset of columns is selected.
    final String _sql = "SELECT emailId, isUnRead, isFlagged, isContainAttachment, folderName, dateLong, date, snippet, subject, accountEmail, fromAddress, fromName, toAddress, type, syncWithServerState FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND isFlagged = 1 ORDER BY dateLong DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    _argIndex = 2;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    return new ComputableLiveData<List<EmailConversation>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<EmailConversation> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Email") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
          final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
          final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
          final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
          final int _cursorIndexOfFolderApiName = _cursor.getColumnIndexOrThrow("folderName");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
          final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
          final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
          final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
          final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
          final int _cursorIndexOfToContacts = _cursor.getColumnIndexOrThrow("toAddress");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("syncWithServerState");
          final List<EmailConversation> _result = new ArrayList<EmailConversation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpEmailId;
            _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
            final EmailConversation _item;
            _item = new EmailConversation(_tmpEmailId);
            final boolean _tmpIsUnRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
            _tmpIsUnRead = _tmp != 0;
            _item.isUnRead = _tmpIsUnRead;
            final boolean _tmpIsFlagged;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
            _tmpIsFlagged = _tmp_1 != 0;
            _item.isFlagged = _tmpIsFlagged;
            final boolean _tmpIsContainAttachment;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
            _tmpIsContainAttachment = _tmp_2 != 0;
            _item.isContainAttachment = _tmpIsContainAttachment;
            final String _tmpFolderApiName;
            _tmpFolderApiName = _cursor.getString(_cursorIndexOfFolderApiName);
            _item.folderApiName = _tmpFolderApiName;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.timestamp = _tmpTimestamp;
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item.date = _tmpDate;
            final String _tmpSnippet;
            _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
            _item.snippet = _tmpSnippet;
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            _item.subject = _tmpSubject;
            final String _tmpAccountEmail;
            _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
            _item.accountEmail = _tmpAccountEmail;
            final String _tmpFromAddress;
            _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
            _item.fromAddress = _tmpFromAddress;
            final String _tmpFromName;
            _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
            _item.fromName = _tmpFromName;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfToContacts);
            _item.toContacts = ContactJsonConverter.fromJson(_tmp_3);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.type = _tmpType;
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.status = _tmpStatus;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * No type filter here either. Rows are chosen by the stored isContainAttachment flag, not by
   * whether attachFiles holds data, so the two can differ if a writer sets only one of them.
   */
  @Override
  public LiveData<List<EmailConversation>> observeWithAttachments(String accountEmail,
      String folderName) {
    // Filters on isContainAttachment = 1. Only a subset of columns is selected.
    final String _sql = "SELECT emailId, isUnRead, isFlagged, isContainAttachment, folderName, dateLong, date, snippet, subject, accountEmail, fromAddress, fromName, toAddress, type, syncWithServerState FROM Email WHERE accountEmail LIKE ? AND folderName LIKE ? AND isContainAttachment = 1 ORDER BY dateLong DESC ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (accountEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountEmail);
    }
    _argIndex = 2;
    if (folderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderName);
    }
    return new ComputableLiveData<List<EmailConversation>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<EmailConversation> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Email") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfEmailId = _cursor.getColumnIndexOrThrow("emailId");
          final int _cursorIndexOfIsUnRead = _cursor.getColumnIndexOrThrow("isUnRead");
          final int _cursorIndexOfIsFlagged = _cursor.getColumnIndexOrThrow("isFlagged");
          final int _cursorIndexOfIsContainAttachment = _cursor.getColumnIndexOrThrow("isContainAttachment");
          final int _cursorIndexOfFolderApiName = _cursor.getColumnIndexOrThrow("folderName");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("dateLong");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
          final int _cursorIndexOfSubject = _cursor.getColumnIndexOrThrow("subject");
          final int _cursorIndexOfAccountEmail = _cursor.getColumnIndexOrThrow("accountEmail");
          final int _cursorIndexOfFromAddress = _cursor.getColumnIndexOrThrow("fromAddress");
          final int _cursorIndexOfFromName = _cursor.getColumnIndexOrThrow("fromName");
          final int _cursorIndexOfToContacts = _cursor.getColumnIndexOrThrow("toAddress");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("syncWithServerState");
          final List<EmailConversation> _result = new ArrayList<EmailConversation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpEmailId;
            _tmpEmailId = _cursor.getString(_cursorIndexOfEmailId);
            final EmailConversation _item;
            _item = new EmailConversation(_tmpEmailId);
            final boolean _tmpIsUnRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsUnRead);
            _tmpIsUnRead = _tmp != 0;
            _item.isUnRead = _tmpIsUnRead;
            final boolean _tmpIsFlagged;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
            _tmpIsFlagged = _tmp_1 != 0;
            _item.isFlagged = _tmpIsFlagged;
            final boolean _tmpIsContainAttachment;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsContainAttachment);
            _tmpIsContainAttachment = _tmp_2 != 0;
            _item.isContainAttachment = _tmpIsContainAttachment;
            final String _tmpFolderApiName;
            _tmpFolderApiName = _cursor.getString(_cursorIndexOfFolderApiName);
            _item.folderApiName = _tmpFolderApiName;
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.timestamp = _tmpTimestamp;
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item.date = _tmpDate;
            final String _tmpSnippet;
            _tmpSnippet = _cursor.getString(_cursorIndexOfSnippet);
            _item.snippet = _tmpSnippet;
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            _item.subject = _tmpSubject;
            final String _tmpAccountEmail;
            _tmpAccountEmail = _cursor.getString(_cursorIndexOfAccountEmail);
            _item.accountEmail = _tmpAccountEmail;
            final String _tmpFromAddress;
            _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
            _item.fromAddress = _tmpFromAddress;
            final String _tmpFromName;
            _tmpFromName = _cursor.getString(_cursorIndexOfFromName);
            _item.fromName = _tmpFromName;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfToContacts);
            _item.toContacts = ContactJsonConverter.fromJson(_tmp_3);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.type = _tmpType;
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.status = _tmpStatus;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * The caller's query runs as given, and the rows go through the mapper below, which accepts any
   * subset of columns. The observer watches only the Email table, so a query that also reads other
   * tables is not refreshed when only those change.
   */
  @Override
  public LiveData<List<EmailConversation>> findLiveByQuery(
      SupportSQLiteQuery query) {
    return new ComputableLiveData<List<EmailConversation>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<EmailConversation> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("Email") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The query object is reused on every recompute. There is no finalize here, since nothing
        // in this method acquired the query from Room's pool.
        final Cursor _cursor = __db.query(query);
        try {
          final List<EmailConversation> _result = new ArrayList<EmailConversation>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EmailConversation _item;
            // Unlike the fixed queries, this path tolerates missing columns, so a raw SELECT of
            // just emailId and subject still yields entities.
            _item = __EmailConversation_cursorMapper(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    }.getLiveData();
  }

  // Columns missing from a raw query's result are left at their defaults.
  private EmailConversation __EmailConversation_cursorMapper(Cursor cursor) {
    final EmailConversation _result;
    // getColumnIndex returns -1 when the result has no such column. In that case the entity is
    // still constructed, with a null emailId.
    int _cursorIndexOfEmailId = cursor.getColumnIndex("emailId");
    final String _tmpEmailId;
    // A result without an emailId column still yields an entity, with a null emailId.
    if (_cursorIndexOfEmailId == -1) {
      _tmpEmailId = null;
    } else {
      _tmpEmailId = cursor.getString(_cursorIndexOfEmailId);
    }
    _result = new EmailConversation(_tmpEmailId);
    // Each field is assigned only when its column is present. A column that is missing from the
    // result leaves the field at whatever the constructor set.
    final int _cursorIndexOfIsUnRead = cursor.getColumnIndex("isUnRead");
    if (_cursorIndexOfIsUnRead != -1) {
      final boolean _tmpIsUnRead;
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfIsUnRead);
      _tmpIsUnRead = _tmp != 0;
      _result.isUnRead = _tmpIsUnRead;
    }
    final int _cursorIndexOfIsFlagged = cursor.getColumnIndex("isFlagged");
    if (_cursorIndexOfIsFlagged != -1) {
      final boolean _tmpIsFlagged;
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfIsFlagged);
      _tmpIsFlagged = _tmp_1 != 0;
      _result.isFlagged = _tmpIsFlagged;
    }
    final int _cursorIndexOfIsContainAttachment = cursor.getColumnIndex("isContainAttachment");
    if (_cursorIndexOfIsContainAttachment != -1) {
      final boolean _tmpIsContainAttachment;
      final int _tmp_2;
      _tmp_2 = cursor.getInt(_cursorIndexOfIsContainAttachment);
      _tmpIsContainAttachment = _tmp_2 != 0;
      _result.isContainAttachment = _tmpIsContainAttachment;
    }
    // A raw query has to name its column dateLong, not timestamp, for this field to be filled. An
    // alias such as 'x AS dateLong' works the same way.
    final int _cursorIndexOfTimestamp = cursor.getColumnIndex("dateLong");
    if (_cursorIndexOfTimestamp != -1) {
      final long _tmpTimestamp;
      _tmpTimestamp = cursor.getLong(_cursorIndexOfTimestamp);
      _result.timestamp = _tmpTimestamp;
    }
    final int _cursorIndexOfSnippet = cursor.getColumnIndex("snippet");
    if (_cursorIndexOfSnippet != -1) {
      final String _tmpSnippet;
      _tmpSnippet = cursor.getString(_cursorIndexOfSnippet);
      _result.snippet = _tmpSnippet;
    }
    final int _cursorIndexOfSubject = cursor.getColumnIndex("subject");
    if (_cursorIndexOfSubject != -1) {
      final String _tmpSubject;
      _tmpSubject = cursor.getString(_cursorIndexOfSubject);
      _result.subject = _tmpSubject;
    }
    final int _cursorIndexOfAccountEmail = cursor.getColumnIndex("accountEmail");
    if (_cursorIndexOfAccountEmail != -1) {
      final String _tmpAccountEmail;
      _tmpAccountEmail = cursor.getString(_cursorIndexOfAccountEmail);
      _result.accountEmail = _tmpAccountEmail;
    }
    final int _cursorIndexOfBody = cursor.getColumnIndex("body");
    if (_cursorIndexOfBody != -1) {
      final String _tmpBody;
      _tmpBody = cursor.getString(_cursorIndexOfBody);
      _result.body = _tmpBody;
    }
    final int _cursorIndexOfDate = cursor.getColumnIndex("date");
    if (_cursorIndexOfDate != -1) {
      final String _tmpDate;
      _tmpDate = cursor.getString(_cursorIndexOfDate);
      _result.date = _tmpDate;
    }
    final int _cursorIndexOfFromAddress = cursor.getColumnIndex("fromAddress");
    if (_cursorIndexOfFromAddress != -1) {
      final String _tmpFromAddress;
      _tmpFromAddress = cursor.getString(_cursorIndexOfFromAddress);
      _result.fromAddress = _tmpFromAddress;
    }
    final int _cursorIndexOfFromName = cursor.getColumnIndex("fromName");
    if (_cursorIndexOfFromName != -1) {
      final String _tmpFromName;
      _tmpFromName = cursor.getString(_cursorIndexOfFromName);
      _result.fromName = _tmpFromName;
    }
    // The raw result must call this column folderName; a column named after the field,
    // folderApiName, is not recognised.
    final int _cursorIndexOfFolderApiName = cursor.getColumnIndex("folderName");
    if (_cursorIndexOfFolderApiName != -1) {
      final String _tmpFolderApiName;
      _tmpFolderApiName = cursor.getString(_cursorIndexOfFolderApiName);
      _result.folderApiName = _tmpFolderApiName;
    }
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    if (_cursorIndexOfType != -1) {
      final int _tmpType;
      _tmpType = cursor.getInt(_cursorIndexOfType);
      _result.type = _tmpType;
    }
    // When a contact column is present but NULL, null is passed to ContactJsonConverter.fromJson,
    // just as in the fixed readers.
    final int _cursorIndexOfToContacts = cursor.getColumnIndex("toAddress");
    if (_cursorIndexOfToContacts != -1) {
      final String _tmp_3;
      _tmp_3 = cursor.getString(_cursorIndexOfToContacts);
      _result.toContacts = ContactJsonConverter.fromJson(_tmp_3);
    }
    final int _cursorIndexOfCcContacts = cursor.getColumnIndex("ccAddress");
    if (_cursorIndexOfCcContacts != -1) {
      final String _tmp_4;
      _tmp_4 = cursor.getString(_cursorIndexOfCcContacts);
      _result.ccContacts = ContactJsonConverter.fromJson(_tmp_4);
    }
    final int _cursorIndexOfBccContacts = cursor.getColumnIndex("bccAddress");
    if (_cursorIndexOfBccContacts != -1) {
      final String _tmp_5;
      _tmp_5 = cursor.getString(_cursorIndexOfBccContacts);
      _result.bccContacts = ContactJsonConverter.fromJson(_tmp_5);
    }
    // The attachment column is read only when the raw result names it attachFiles, and it goes
    // through ExposeJsonConverter, not the contact converter.
    final int _cursorIndexOfAttachments = cursor.getColumnIndex("attachFiles");
    if (_cursorIndexOfAttachments != -1) {
      final String _tmp_6;
      _tmp_6 = cursor.getString(_cursorIndexOfAttachments);
      _result.attachments = ExposeJsonConverter.fromJson(_tmp_6);
    }
    final int _cursorIndexOfEmailServerId = cursor.getColumnIndex("emailServerId");
    if (_cursorIndexOfEmailServerId != -1) {
      final String _tmpEmailServerId;
      _tmpEmailServerId = cursor.getString(_cursorIndexOfEmailServerId);
      _result.emailServerId = _tmpEmailServerId;
    }
    // The sync state comes from syncWithServerState. When a raw query omits that column, status
    // keeps the constructor's value.
    final int _cursorIndexOfStatus = cursor.getColumnIndex("syncWithServerState");
    if (_cursorIndexOfStatus != -1) {
      final int _tmpStatus;
      _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
      _result.status = _tmpStatus;
    }
    return _result;
  }
}
