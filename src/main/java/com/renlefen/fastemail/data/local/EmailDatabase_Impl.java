/*
 * Implements EmailDatabase with the version-2 schema and hands out its DAO objects.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates seven tables plus
 * room_master_table on a fresh file, checks every table's shape after a migration, and on each
 * open stores the connection and starts change tracking. clearAllTables empties the same seven
 * tables in one transaction, and createInvalidationTracker watches them for change notifications.
 * Each DAO getter builds its implementation lazily, once, under a lock on this database, passing
 * the database to the DAO's constructor.
 */
package com.renlefen.fastemail.data.local;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class EmailDatabase_Impl extends EmailDatabase {
  /**
   * Each DAO field starts null and is set once by its getter below; volatile lets the unlocked
   * first check see a fully built DAO.
   */
  private volatile AccountDao _accountDao;

  private volatile AccountDao2 _emailDao;

  private volatile ContactDao2 _contactDao;

  private volatile ContactDao _blackContactDao;

  private volatile EmailDeleteDao _emailDeleteDao;

  private volatile EmailActionDao _emailActionDao;

  private volatile SignatureDao _signatureDao;

  /**
   * Builds the helper that opens "email.db"; RoomOpenHelper calls back into the delegate below
   * depending on whether the file is new, older or current.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is compared with the file's stored version: a fresh file gets createAllTables then
    // onCreate, and a version-1 file runs MIGRATION_1_2 then validateMigration. The first string
    // after the delegate is the identity hash that createAllTables writes; on open RoomOpenHelper
    // compares the stored hash with it and throws on a mismatch. The second string is accepted as
    // an alternative hash.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // accountEmail is the sole key, so each address has at most one row. Here isStartTls has
        // no default, unlike the migrated column, yet validation still matches because its Column
        // records only name, type, not-null and key position.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Account` (`accountEmail` TEXT NOT NULL, `accountType` INTEGER NOT NULL, `signedInTime` INTEGER NOT NULL, `fullName` TEXT, `firstName` TEXT, `lastName` TEXT, `thumbnailUrl` TEXT, `password` TEXT, `signature` TEXT, `folderNameInbox` TEXT, `folderNameSent` TEXT, `folderNameDraft` TEXT, `folderNameSpam` TEXT, `folderNameTrash` TEXT, `isStartTls` INTEGER NOT NULL, `listAnotherFolder` TEXT, PRIMARY KEY(`accountEmail`))");
        // The key is the pair (emailId, folderName), so one emailId can have one row per folder;
        // for example, the same message in the inbox and in trash makes two rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Email` (`emailId` TEXT NOT NULL, `isUnRead` INTEGER NOT NULL, `isFlagged` INTEGER NOT NULL, `isContainAttachment` INTEGER NOT NULL, `dateLong` INTEGER NOT NULL, `snippet` TEXT, `subject` TEXT, `accountEmail` TEXT, `body` TEXT, `date` TEXT, `fromAddress` TEXT, `fromName` TEXT, `folderName` TEXT NOT NULL, `type` INTEGER NOT NULL, `toAddress` TEXT, `ccAddress` TEXT, `bccAddress` TEXT, `attachFiles` TEXT, `emailServerId` TEXT, `syncWithServerState` INTEGER NOT NULL, PRIMARY KEY(`emailId`, `folderName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Contact` (`email` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`email`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BlackContact` (`primaryKey` TEXT NOT NULL, `blackEmail` TEXT, `accountEmail` TEXT, `dateLong` INTEGER NOT NULL, PRIMARY KEY(`primaryKey`))");
        // AUTOINCREMENT keeps SQLite from reusing an emailDeleteID, even after the row with the
        // highest id has been deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EmailDelete` (`emailDeleteID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `emailId` TEXT, `accountEmail` TEXT, `apiFolder` TEXT, `deleteTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EmailAction` (`emailActionID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `emailId` TEXT NOT NULL, `action` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `isFlagged` INTEGER NOT NULL, `fromFolder` TEXT, `toFolder` TEXT, `createTime` INTEGER NOT NULL, `accountEmail` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Signature` (`accountEmail` TEXT NOT NULL, `signature` TEXT, PRIMARY KEY(`accountEmail`))");
        // room_master_table holds the schema identity; it sits outside the seven entity tables and
        // is not dropped, cleared or tracked below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps a single hash row, overwriting any earlier one
        // when tables are recreated.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"53c9bb6bf11d9ac8dde92397cc2b0572\")");
      }

      // RoomOpenHelper calls this only when it recreates the schema instead of migrating, and then
      // follows it with createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Account`");
        _db.execSQL("DROP TABLE IF EXISTS `Email`");
        _db.execSQL("DROP TABLE IF EXISTS `Contact`");
        _db.execSQL("DROP TABLE IF EXISTS `BlackContact`");
        _db.execSQL("DROP TABLE IF EXISTS `EmailDelete`");
        _db.execSQL("DROP TABLE IF EXISTS `EmailAction`");
        _db.execSQL("DROP TABLE IF EXISTS `Signature`");
      }

      // Runs only for a brand-new file, after its tables exist.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when the builder registered no callbacks, so the loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migration step.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker setup and the callbacks, because both work
        // through this database.
        mDatabase = _db;
        // Sets up change tracking on this connection so LiveData queries such as getAllAccounts
        // refresh when the watched tables change.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations such as MIGRATION_1_2 and compares each table's expected shape with
      // what TableInfo.read finds in the file. The first table that differs throws
      // IllegalStateException with both shapes, which aborts the open. In each Column, true means
      // NOT NULL and the last number is the column's position in the primary key, with 0 meaning
      // not a key column.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The map capacity equals the column count, which is 16 for Account.
        final HashMap<String, TableInfo.Column> _columnsAccount = new HashMap<String, TableInfo.Column>(16);
        _columnsAccount.put("accountEmail", new TableInfo.Column("accountEmail", "TEXT", true, 1));
        _columnsAccount.put("accountType", new TableInfo.Column("accountType", "INTEGER", true, 0));
        _columnsAccount.put("signedInTime", new TableInfo.Column("signedInTime", "INTEGER", true, 0));
        _columnsAccount.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0));
        _columnsAccount.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0));
        _columnsAccount.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0));
        _columnsAccount.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0));
        _columnsAccount.put("password", new TableInfo.Column("password", "TEXT", false, 0));
        _columnsAccount.put("signature", new TableInfo.Column("signature", "TEXT", false, 0));
        _columnsAccount.put("folderNameInbox", new TableInfo.Column("folderNameInbox", "TEXT", false, 0));
        _columnsAccount.put("folderNameSent", new TableInfo.Column("folderNameSent", "TEXT", false, 0));
        _columnsAccount.put("folderNameDraft", new TableInfo.Column("folderNameDraft", "TEXT", false, 0));
        _columnsAccount.put("folderNameSpam", new TableInfo.Column("folderNameSpam", "TEXT", false, 0));
        _columnsAccount.put("folderNameTrash", new TableInfo.Column("folderNameTrash", "TEXT", false, 0));
        // MIGRATION_1_2 must produce this column as INTEGER NOT NULL; a version-1 Account table
        // without it fails the comparison below.
        _columnsAccount.put("isStartTls", new TableInfo.Column("isStartTls", "INTEGER", true, 0));
        _columnsAccount.put("listAnotherFolder", new TableInfo.Column("listAnotherFolder", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccount = new TableInfo("Account", _columnsAccount, _foreignKeysAccount, _indicesAccount);
        // TableInfo.read inspects the table as it exists in the file, so the comparison detects
        // any column that a migration forgot or mistyped.
        final TableInfo _existingAccount = TableInfo.read(_db, "Account");
        if (! _infoAccount.equals(_existingAccount)) {
          throw new IllegalStateException("Migration didn't properly handle Account(com.renlefen.fastemail.data.entity.Account).\n"
                  + " Expected:\n" + _infoAccount + "\n"
                  + " Found:\n" + _existingAccount);
        }
        // The Email checks follow the same pattern with 20 columns.
        final HashMap<String, TableInfo.Column> _columnsEmail = new HashMap<String, TableInfo.Column>(20);
        _columnsEmail.put("emailId", new TableInfo.Column("emailId", "TEXT", true, 1));
        _columnsEmail.put("isUnRead", new TableInfo.Column("isUnRead", "INTEGER", true, 0));
        _columnsEmail.put("isFlagged", new TableInfo.Column("isFlagged", "INTEGER", true, 0));
        _columnsEmail.put("isContainAttachment", new TableInfo.Column("isContainAttachment", "INTEGER", true, 0));
        _columnsEmail.put("dateLong", new TableInfo.Column("dateLong", "INTEGER", true, 0));
        _columnsEmail.put("snippet", new TableInfo.Column("snippet", "TEXT", false, 0));
        _columnsEmail.put("subject", new TableInfo.Column("subject", "TEXT", false, 0));
        _columnsEmail.put("accountEmail", new TableInfo.Column("accountEmail", "TEXT", false, 0));
        _columnsEmail.put("body", new TableInfo.Column("body", "TEXT", false, 0));
        _columnsEmail.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsEmail.put("fromAddress", new TableInfo.Column("fromAddress", "TEXT", false, 0));
        _columnsEmail.put("fromName", new TableInfo.Column("fromName", "TEXT", false, 0));
        // Position 2 makes folderName the second key column, matching PRIMARY KEY(emailId,
        // folderName); emailId carries position 1.
        _columnsEmail.put("folderName", new TableInfo.Column("folderName", "TEXT", true, 2));
        _columnsEmail.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsEmail.put("toAddress", new TableInfo.Column("toAddress", "TEXT", false, 0));
        _columnsEmail.put("ccAddress", new TableInfo.Column("ccAddress", "TEXT", false, 0));
        _columnsEmail.put("bccAddress", new TableInfo.Column("bccAddress", "TEXT", false, 0));
        _columnsEmail.put("attachFiles", new TableInfo.Column("attachFiles", "TEXT", false, 0));
        _columnsEmail.put("emailServerId", new TableInfo.Column("emailServerId", "TEXT", false, 0));
        _columnsEmail.put("syncWithServerState", new TableInfo.Column("syncWithServerState", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmail = new TableInfo("Email", _columnsEmail, _foreignKeysEmail, _indicesEmail);
        final TableInfo _existingEmail = TableInfo.read(_db, "Email");
        if (! _infoEmail.equals(_existingEmail)) {
          throw new IllegalStateException("Migration didn't properly handle Email(com.renlefen.fastemail.data.entity.Email).\n"
                  + " Expected:\n" + _infoEmail + "\n"
                  + " Found:\n" + _existingEmail);
        }
        // Contact and Signature each hold two columns, both keyed by a single text column.
        final HashMap<String, TableInfo.Column> _columnsContact = new HashMap<String, TableInfo.Column>(2);
        _columnsContact.put("email", new TableInfo.Column("email", "TEXT", true, 1));
        _columnsContact.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContact = new TableInfo("Contact", _columnsContact, _foreignKeysContact, _indicesContact);
        final TableInfo _existingContact = TableInfo.read(_db, "Contact");
        if (! _infoContact.equals(_existingContact)) {
          throw new IllegalStateException("Migration didn't properly handle Contact(com.renlefen.fastemail.data.entity.Contact).\n"
                  + " Expected:\n" + _infoContact + "\n"
                  + " Found:\n" + _existingContact);
        }
        // BlackContact is keyed by its own primaryKey text column, not by blackEmail or
        // accountEmail.
        final HashMap<String, TableInfo.Column> _columnsBlackContact = new HashMap<String, TableInfo.Column>(4);
        _columnsBlackContact.put("primaryKey", new TableInfo.Column("primaryKey", "TEXT", true, 1));
        _columnsBlackContact.put("blackEmail", new TableInfo.Column("blackEmail", "TEXT", false, 0));
        _columnsBlackContact.put("accountEmail", new TableInfo.Column("accountEmail", "TEXT", false, 0));
        _columnsBlackContact.put("dateLong", new TableInfo.Column("dateLong", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlackContact = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBlackContact = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlackContact = new TableInfo("BlackContact", _columnsBlackContact, _foreignKeysBlackContact, _indicesBlackContact);
        final TableInfo _existingBlackContact = TableInfo.read(_db, "BlackContact");
        if (! _infoBlackContact.equals(_existingBlackContact)) {
          throw new IllegalStateException("Migration didn't properly handle BlackContact(com.renlefen.fastemail.data.entity.BlackContact).\n"
                  + " Expected:\n" + _infoBlackContact + "\n"
                  + " Found:\n" + _existingBlackContact);
        }
        final HashMap<String, TableInfo.Column> _columnsEmailDelete = new HashMap<String, TableInfo.Column>(5);
        // The AUTOINCREMENT id reads back as INTEGER, NOT NULL, key position 1.
        _columnsEmailDelete.put("emailDeleteID", new TableInfo.Column("emailDeleteID", "INTEGER", true, 1));
        _columnsEmailDelete.put("emailId", new TableInfo.Column("emailId", "TEXT", false, 0));
        _columnsEmailDelete.put("accountEmail", new TableInfo.Column("accountEmail", "TEXT", false, 0));
        _columnsEmailDelete.put("apiFolder", new TableInfo.Column("apiFolder", "TEXT", false, 0));
        _columnsEmailDelete.put("deleteTime", new TableInfo.Column("deleteTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmailDelete = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmailDelete = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmailDelete = new TableInfo("EmailDelete", _columnsEmailDelete, _foreignKeysEmailDelete, _indicesEmailDelete);
        final TableInfo _existingEmailDelete = TableInfo.read(_db, "EmailDelete");
        if (! _infoEmailDelete.equals(_existingEmailDelete)) {
          throw new IllegalStateException("Migration didn't properly handle EmailDelete(com.renlefen.fastemail.data.entity.EmailDelete).\n"
                  + " Expected:\n" + _infoEmailDelete + "\n"
                  + " Found:\n" + _existingEmailDelete);
        }
        // EmailAction requires emailId to be non-null, while EmailDelete allows it to be null.
        final HashMap<String, TableInfo.Column> _columnsEmailAction = new HashMap<String, TableInfo.Column>(9);
        _columnsEmailAction.put("emailActionID", new TableInfo.Column("emailActionID", "INTEGER", true, 1));
        _columnsEmailAction.put("emailId", new TableInfo.Column("emailId", "TEXT", true, 0));
        _columnsEmailAction.put("action", new TableInfo.Column("action", "INTEGER", true, 0));
        _columnsEmailAction.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0));
        _columnsEmailAction.put("isFlagged", new TableInfo.Column("isFlagged", "INTEGER", true, 0));
        _columnsEmailAction.put("fromFolder", new TableInfo.Column("fromFolder", "TEXT", false, 0));
        _columnsEmailAction.put("toFolder", new TableInfo.Column("toFolder", "TEXT", false, 0));
        _columnsEmailAction.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
        _columnsEmailAction.put("accountEmail", new TableInfo.Column("accountEmail", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmailAction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmailAction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmailAction = new TableInfo("EmailAction", _columnsEmailAction, _foreignKeysEmailAction, _indicesEmailAction);
        final TableInfo _existingEmailAction = TableInfo.read(_db, "EmailAction");
        if (! _infoEmailAction.equals(_existingEmailAction)) {
          throw new IllegalStateException("Migration didn't properly handle EmailAction(com.renlefen.fastemail.data.entity.EmailAction).\n"
                  + " Expected:\n" + _infoEmailAction + "\n"
                  + " Found:\n" + _existingEmailAction);
        }
        // Signature is the last table checked; reaching the end without a throw lets the open
        // proceed.
        final HashMap<String, TableInfo.Column> _columnsSignature = new HashMap<String, TableInfo.Column>(2);
        _columnsSignature.put("accountEmail", new TableInfo.Column("accountEmail", "TEXT", true, 1));
        _columnsSignature.put("signature", new TableInfo.Column("signature", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSignature = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSignature = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSignature = new TableInfo("Signature", _columnsSignature, _foreignKeysSignature, _indicesSignature);
        final TableInfo _existingSignature = TableInfo.read(_db, "Signature");
        if (! _infoSignature.equals(_existingSignature)) {
          throw new IllegalStateException("Migration didn't properly handle Signature(com.renlefen.fastemail.data.entity.Signature).\n"
                  + " Expected:\n" + _infoSignature + "\n"
                  + " Found:\n" + _existingSignature);
        }
      }
    }, "53c9bb6bf11d9ac8dde92397cc2b0572", "26f20a5a2ebd878794bb5aa71cddd40c");
    // The file name comes from the configuration, which is "email.db" when the database is built
    // by getInstance.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration creates the actual SQLite helper around the
    // RoomOpenHelper callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Empties all seven tables but keeps their schemas and room_master_table.
   */
  @Override
  public void clearAllTables() {
    // Getting the writable database may open the file first, running the create, migration or
    // validation steps before any delete runs.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // If any DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls every
    // table back, so a failure on the fourth table, for example, also restores the first three.
    try {
      super.beginTransaction();
      for (String table : new String[]{"Account", "Email", "Contact", "BlackContact", "EmailDelete", "EmailAction", "Signature"}) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  /**
   * The seven names listed here are the tables whose writes notify observers; a table left out
   * would never refresh its LiveData queries.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "Account","Email","Contact","BlackContact","EmailDelete","EmailAction","Signature");
  }

  /**
   * Returns the cached DAO without locking once it is set; otherwise it checks again under the
   * lock so racing threads share one AccountDaoImpl.
   */
  @Override
  public AccountDao getAccountDao() {
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          _accountDao = new AccountDaoImpl(this);
        }
        return _accountDao;
      }
    }
  }

  /**
   * Same lazy pattern, returning an EmailDaoImpl as the AccountDao2 type.
   */
  @Override
  public AccountDao2 getEmailDao() {
    if (_emailDao != null) {
      return _emailDao;
    } else {
      synchronized(this) {
        if(_emailDao == null) {
          _emailDao = new EmailDaoImpl(this);
        }
        return _emailDao;
      }
    }
  }

  /**
   * Same lazy pattern, returning a ContactDaoImpl as the ContactDao2 type.
   */
  @Override
  public ContactDao2 getContactDao() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDaoImpl(this);
        }
        return _contactDao;
      }
    }
  }

  /**
   * Same lazy pattern, returning a BlackContactDaoImpl as the ContactDao type.
   */
  @Override
  public ContactDao getBlackContactDao() {
    if (_blackContactDao != null) {
      return _blackContactDao;
    } else {
      synchronized(this) {
        if(_blackContactDao == null) {
          _blackContactDao = new BlackContactDaoImpl(this);
        }
        return _blackContactDao;
      }
    }
  }

  /**
   * Same lazy pattern, creating a single EmailDeleteDaoImpl.
   */
  @Override
  public EmailDeleteDao getEmailDeleteDao() {
    if (_emailDeleteDao != null) {
      return _emailDeleteDao;
    } else {
      synchronized(this) {
        if(_emailDeleteDao == null) {
          _emailDeleteDao = new EmailDeleteDaoImpl(this);
        }
        return _emailDeleteDao;
      }
    }
  }

  /**
   * Same lazy pattern, creating a single EmailActionDaoImpl.
   */
  @Override
  public EmailActionDao getEmailActionDao() {
    if (_emailActionDao != null) {
      return _emailActionDao;
    } else {
      synchronized(this) {
        if(_emailActionDao == null) {
          _emailActionDao = new EmailActionDaoImpl(this);
        }
        return _emailActionDao;
      }
    }
  }

  /**
   * Same lazy pattern, creating a single SignatureDaoImpl.
   */
  @Override
  public SignatureDao getSignatureDao() {
    if (_signatureDao != null) {
      return _signatureDao;
    } else {
      synchronized(this) {
        if(_signatureDao == null) {
          _signatureDao = new SignatureDaoImpl(this);
        }
        return _signatureDao;
      }
    }
  }
}
