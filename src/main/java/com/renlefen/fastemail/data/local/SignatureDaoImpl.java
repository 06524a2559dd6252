/*
 * A Room-style DAO that writes LoginInfo rows keyed by accountEmail. The constructor builds two
 * insertion adapters, a deletion adapter, an update adapter and a shared statement, all tied to
 * one RoomDatabase. insertSignature uses the REPLACE insertion adapter inside a transaction.
 */
package com.renlefen.fastemail.data.local;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import com.renlefen.fastemail.data.entity.LoginInfo;

/**
 * Stores LoginInfo records in the Signature table, each field in the column of the same name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class SignatureDaoImpl implements SignatureDao {
  // Owns the connection that every adapter below compiles against, and runs insertSignature's
  // transaction.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLoginInfo;

  private final EntityInsertionAdapter __insertionAdapterOfLoginInfo_1;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLoginInfo;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLoginInfo;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSignature;

  public SignatureDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // With OR REPLACE, a row that clashes with an existing one on a unique or primary key replaces
    // it instead of failing the insert.
    this.__insertionAdapterOfLoginInfo = new EntityInsertionAdapter<LoginInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Signature`(`accountEmail`,`signature`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginInfo value) {
        // bindString gets only non-null values; a null field is bound as SQL NULL through
        // bindNull.
        if (value.accountEmail == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.accountEmail);
        }
        if (value.signature == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.signature);
        }
      }
    };
    // Same columns and binding as the adapter above, but with OR ABORT a key clash fails the
    // statement with an error.
    this.__insertionAdapterOfLoginInfo_1 = new EntityInsertionAdapter<LoginInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `Signature`(`accountEmail`,`signature`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginInfo value) {
        if (value.accountEmail == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.accountEmail);
        }
        if (value.signature == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.signature);
        }
      }
    };
    // Matches the row by accountEmail alone; the signature value plays no part in the delete.
    this.__deletionAdapterOfLoginInfo = new EntityDeletionOrUpdateAdapter<LoginInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Signature` WHERE `accountEmail` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginInfo value) {
        if (value.accountEmail == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.accountEmail);
        }
      }
    };
    this.__updateAdapterOfLoginInfo = new EntityDeletionOrUpdateAdapter<LoginInfo>(__db) {
      @Override
      public String createQuery() {
        // Binds accountEmail twice: as the new value in slot 1 and as the WHERE key in slot 3.
        return "UPDATE OR ABORT `Signature` SET `accountEmail` = ?,`signature` = ? WHERE `accountEmail` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginInfo value) {
        if (value.accountEmail == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.accountEmail);
        }
        if (value.signature == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.signature);
        }
        // Slot 3 repeats slot 1, so the key being matched equals the new key. Example:
        // accountEmail "a" with signature "s" gives SET accountEmail='a', signature='s' WHERE
        // accountEmail='a', which changes only the signature.
        if (value.accountEmail == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.accountEmail);
        }
      }
    };
    // The parameter order here is signature first, then accountEmail, which is the reverse of the
    // insert adapters.
    this.__preparedStmtOfUpdateSignature = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Signature SET signature = ? WHERE accountEmail = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertSignature(LoginInfo loginInfo) {
    // The insert runs between beginTransaction() and endTransaction(), which sits in finally so it
    // runs even when the insert throws; setTransactionSuccessful() is reached only after it returns.
    this.__db.beginTransaction();
    try {
      // insertAndReturnId returns the row id of the written row, which is a new row id when
      // REPLACE removed an older row.
      long _result = this.__insertionAdapterOfLoginInfo.insertAndReturnId(loginInfo);
      this.__db.setTransactionSuccessful();
      return _result;
    } finally {
      this.__db.endTransaction();
    }
  }

}
