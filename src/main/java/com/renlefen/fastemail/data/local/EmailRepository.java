/*
 * Gives app code one shared entry point to the local email database, wrapping DAO calls for
 * emails, accounts, contacts and blocked contacts. Most loads and writes run their DAO call inside
 * Single.create on the io scheduler and hand any result to a Consumer on the Android main thread.
 * The fire-and-forget variants subscribe with no callback. searchEmails builds a parameterized SQL
 * query from filter flags and returns Room LiveData, and getEmail also returns LiveData.
 * updateEmail calls the DAO directly on the caller's thread. Every method reaches the database
 * through the one field filled by the private constructor.
 */
package com.renlefen.fastemail.data.local;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SimpleSQLiteQuery;
import android.text.TextUtils;

import com.renlefen.fastemail.data.entity.Contact;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.entity.KeyParts;
import com.renlefen.fastemail.util.CollectionUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("CheckResult")
public class EmailRepository {

  /**
   * Filled in the constructor from EmailDatabase.getInstance(); every method reaches its DAO
   * through this field.
   */
  public EmailDatabase database;

  private static EmailRepository instance;

  private EmailRepository() {
    if (database == null) {
      database = EmailDatabase.getInstance();
    }
  }

  /**
   * Creates the repository on the first call and returns that same object afterward, so all
   * callers share one database field.
   */
  public static EmailRepository getInstance() {
    if (instance == null) {
      instance = new EmailRepository();
    }
    return instance;
  }

  /**
   * Builds a parameterized SELECT over Email from the filter flags and returns the DAO's LiveData
   * for it. At most one keyword branch runs, because the flags are checked as all-three, then
   * from, then to, then subject. So searchFrom=true, searchTo=true, searchSubject=false filters on
   * fromAddress alone. With all three keyword flags false, the keyword is not used.
   */
  public LiveData<List<EmailConversation>> searchEmails(String emailAddress,  String folderName,
                                               String keyword, boolean searchFrom, boolean searchTo, boolean searchSubject,
                                               boolean unReadOnly, boolean flaggedOnly,
                                               boolean searchAllAccounts, int from, int to) {
    // Every '?' appended below is followed at once by its args.add, which keeps placeholder order
    // and argument order the same; SimpleSQLiteQuery binds them by position.
    List<Object> args = new ArrayList<>();
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(" SELECT emailId, isUnRead, isFlagged, "
        + "isContainAttachment, folderName, dateLong, date, snippet, subject, accountEmail, fromAddress, fromName, toAddress, type, syncWithServerState FROM Email ");
    stringBuilder.append(" WHERE ");

    // The account and folder values are passed without '%', so they match the whole column value
    // unless the caller includes wildcards.
    stringBuilder.append(" accountEmail LIKE ? ");
    args.add(emailAddress);
    stringBuilder.append(" AND ");

    // add folder name
    stringBuilder.append(" folderName LIKE ? ");
    args.add(folderName);

    // Each keyword argument is wrapped as %keyword% so it matches anywhere in the column. The OR
    // group is parenthesized so it stays ANDed with the account and folder tests.
    if (searchFrom && searchTo && searchSubject) {
      stringBuilder.append(" AND ( ");
      stringBuilder.append(" fromAddress LIKE ? ");
      args.add("%" + keyword + "%");
      stringBuilder.append(" OR ");
      stringBuilder.append(" toAddress LIKE ? ");
      args.add("%" + keyword + "%");
      stringBuilder.append(" OR ");
      stringBuilder.append(" ccAddress LIKE ? ");
      args.add("%" + keyword + "%");
      stringBuilder.append(" OR ");
      stringBuilder.append(" snippet LIKE ? ");
      args.add("%" + keyword + "%");
      stringBuilder.append(" ) ");
    } else if (searchFrom) {
      stringBuilder.append(" AND ");
      stringBuilder.append(" fromAddress LIKE ? ");
      args.add("%" + keyword + "%");
    } else if (searchTo) {
      stringBuilder.append(" AND ( ");
      stringBuilder.append(" toAddress LIKE ? ");
      args.add("%" + keyword + "%");
      stringBuilder.append(" OR ");
      stringBuilder.append(" ccAddress LIKE ? ");
      args.add("%" + keyword + "%");
      stringBuilder.append(" ) ");
    } else if (searchSubject) {
      stringBuilder.append(" AND ");
      stringBuilder.append(" snippet LIKE ? ");
      args.add("%" + keyword + "%");
    }

    // The unread and flagged filters add plain AND terms with no argument, so args stays aligned
    // with the placeholders.
    if (unReadOnly) {
      stringBuilder.append(" AND ");
      stringBuilder.append(" isUnRead = 1 ");
    }

    if (flaggedOnly) {
      stringBuilder.append(" AND ");
      stringBuilder.append(" isFlagged = 1 ");
    }

    stringBuilder.append(" ORDER BY dateLong DESC ");

    // rows from position "from" up to position "to"
    if (from >= 0 && to >= 0) {
      stringBuilder.append(" LIMIT " + (to - from));
      stringBuilder.append(" OFFSET " + from);
    }

    SimpleSQLiteQuery query = new SimpleSQLiteQuery(stringBuilder.toString(), args.toArray());

    return database.getEmailDao().findLiveByQuery(query);
  }

  /**
   * Returns the DAO's LiveData directly; no scheduler is applied here.
   */
  public LiveData<EmailConversation> getEmail(String emailId, String folderName) {
    return database.getEmailDao().observeOne(emailId, folderName);
  }

  /**
   * Deletes the account on the io scheduler; the caller gets no result or callback.
   */
  public void removeAccount(EmailAccount emailAccount) {
    Single.create(emitter -> removeAccountSync(emailAccount, emitter))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe();
  }

  private void removeAccountSync(EmailAccount emailAccount, SingleEmitter emitter){
    database.getAccountDao().deleteAccount(emailAccount);
  }

  /**
   * Runs the lookup by id list and folder on the io scheduler and passes the list to consumer on
   * the main thread.
   */
  public void loadEmails(List<String> ids, String folderName, Consumer<List<EmailConversation>> consumer){
    Single.<List<EmailConversation>>create(emitter -> loadEmailsSync(ids, folderName, emitter))
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(consumer);
  }

  private void loadEmailsSync(List<String> emailIds, String folderName, SingleEmitter emitter){
    emitter.onSuccess(database.getEmailDao().findByIdsAndFolder(emailIds, folderName));
  }

  /**
   * Calls the DAO on the caller's thread with no scheduler, unlike the other writes here.
   */
  public void updateEmail(String emailId, String folderName, String body, String snippet){
    database.getEmailDao().updateBodyAndSnippet(emailId,folderName, body,snippet);
  }

  /**
   * The public method takes folderName first, but the lambda passes accountEmail first to the Sync
   * method; keep the two orders matched when editing.
   */
  public void loadEmailsForAccount(String folderName, String accountEmail, Consumer<List<EmailConversation>> consumer) {
    Single.<List<EmailConversation>>create(emitter -> loadEmailsForAccountSync(accountEmail, folderName, emitter))
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(consumer);
  }

  private void loadEmailsForAccountSync(String accountEmail, String folderName, SingleEmitter emitter) {
    emitter.onSuccess(database.getEmailDao().findByAccountAndFolder(accountEmail, folderName));
  }

  /**
   * Same shape as loadEmailsForAccount but backed by findFolderItems, and the argument order is
   * again swapped between the public and the Sync method.
   */
  public void loadEmailsForFolder(String folderName, String accountEmail, Consumer<List<EmailConversation>> consumer) {
    Single.<List<EmailConversation>>create(emitter -> loadEmailsForFolderSync(accountEmail, folderName, emitter))
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(consumer);
  }

  private void loadEmailsForFolderSync(String accountEmail, String folderName, SingleEmitter emitter) {
    emitter.onSuccess(database.getEmailDao().findFolderItems(accountEmail, folderName));
  }

  /**
   * Inserts on the io scheduler with no callback; the Sync method returns without emitting.
   */
  public void saveEmails(List<EmailConversation> emails) {
    Single.create(emitter -> saveEmailsSync(emails, emitter))
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe();
  }

  private void saveEmailsSync(List<EmailConversation> emails, SingleEmitter emitter) {
    // An empty list returns before the DAO is reached.
    if (CollectionUtils.isEmpty(emails)) {
      return;
    }

    // if any email has no folder, exit
    for (EmailConversation email : emails) {
      if (TextUtils.isEmpty(email.folderApiName)) {
        return;
      }
    }

    database.getEmailDao().insertAll(emails);
  }

  /**
   * The inserted row ids go to an observer whose callbacks are empty, so neither success nor error
   * reaches the caller.
   */
  public void saveContacts(HashMap<String, String> saveContacts) {
    Single.<List<Long>>create(emitter -> saveContactsSync(saveContacts, emitter))
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new SingleObserver<List<Long>>() {
        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onSuccess(List<Long> longs) {

        }
      });
  }

  /**
   * Each map key becomes one Contact built from that key, with the map value as its name; an empty
   * map leads to an empty insert.
   */
  private void saveContactsSync(HashMap<String, String> saveContacts, SingleEmitter emitter) {
    List<Contact> contacts = new ArrayList<>();
    for (String key : saveContacts.keySet()) {
      Contact contact = new Contact(key);
      contact.name = saveContacts.get(key);

      contacts.add(contact);
    }

    // The row ids returned by insertAll become the Single's value.
    emitter.onSuccess(database.getContactDao().insertAll(contacts));
  }

  public void loadContacts(Consumer<List<Contact>> onSuccess) {
    Single.<List<Contact>>create(emitter -> loadContactsSync(emitter))
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(onSuccess);
  }

  private void loadContactsSync(SingleEmitter emitter) {
    List<Contact> contacts = database.getContactDao().getAll();
    // RxJava 2 rejects a null success value, so a null from getAll becomes an empty list and the
    // consumer gets a list rather than an error.
    if (contacts == null) {
      contacts = new ArrayList<>();
    }

    emitter.onSuccess(contacts);
  }

  public void loadEmail(String emailId, String folderName, Consumer<EmailConversation> onSuccess) {
    Single.<EmailConversation>create(emitter -> loadEmailSync(emailId, folderName, emitter))
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      // A mail that is not stored ends in the error, and onSuccess is not called.
      .subscribe(onSuccess, error -> { });
  }

  private void loadEmailSync(String emailId, String folderName, SingleEmitter emitter) {
    // Unlike loadContactsSync, a null from findFirst is passed as is, and RxJava 2 turns a null
    // success value into an error.
    emitter.onSuccess(database.getEmailDao().findFirst(emailId, folderName));
  }

  /**
   * onSuccess receives true on the main thread after the insert finishes on the io scheduler.
   */
  public void insertEmail(EmailConversation email, Consumer<Boolean> onSuccess){
    Single.<Boolean>create(emitter -> insertEmailSync(email, emitter))
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(onSuccess);
  }

  private void insertEmailSync(EmailConversation email, SingleEmitter emitter){
    database.getEmailDao().insert(email);
    // Emitted only after insert returns. An exception thrown inside create goes to the error
    // path instead.
    emitter.onSuccess(true);
  }

  /**
   * Same pattern as insertEmail, with true emitted after the delete returns.
   */
  public void deleteEmail(EmailConversation email, Consumer<Boolean> onSuccess){
    Single.<Boolean>create(emitter -> deleteEmailSync(email, emitter))
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(onSuccess);
  }

  private void deleteEmailSync(EmailConversation email, SingleEmitter emitter){
    database.getEmailDao().delete(email);
    emitter.onSuccess(true);
  }

  /**
   * Unlike deleteEmails below, this method emits true after deleteAll returns, so the caller
   * learns when the rows are gone.
   */
  public void deleteEmailsWithCallback(List<EmailConversation> emails, Consumer<Boolean> onSuccess) {
    Single.<Boolean>create(emitter -> deleteEmailsAndNotify(emails, emitter))
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(onSuccess);
  }


  private void deleteEmailsAndNotify(List<EmailConversation> emails, SingleEmitter emitter){
    database.getEmailDao().deleteAll(emails);
    emitter.onSuccess(true);
  }

  /**
   * Fire-and-forget batch delete: the Sync method does not emit, so the caller gets no completion
   * signal.
   */
  public void deleteEmails(List<EmailConversation> emails) {
    Single.create(emitter -> deleteEmailsSync(emails, emitter))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe();
  }

  private void deleteEmailsSync(List<EmailConversation> emails, SingleEmitter emitter){
     database.getEmailDao().deleteAll(emails);
  }


  /**
   * Loads the KeyParts rows stored for one account and delivers them to onSuccess on the main
   * thread.
   */
  public void loadBlackContacts(String accountEmail, Consumer<List<KeyParts>> onSuccess){
    Single.<List<KeyParts>>create(emitter -> loadBlackContactsSync(accountEmail, emitter))
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(onSuccess);
  }

  private void loadBlackContactsSync(String accountEmail, SingleEmitter emitter){
    emitter.onSuccess(database.getBlackContactDao().findContacts(accountEmail));
  }

  /**
   * Both blocked-contact writes below run on the io scheduler with no callback.
   */
  public void deleteBlackContacts(List<KeyParts> blackContacts){
    Single.create(emitter -> deleteBlackContactsSync(blackContacts, emitter))
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe();
  }

  private void deleteBlackContactsSync(List<KeyParts> blackContacts, SingleEmitter emitter){
    database.getBlackContactDao().deleteContacts(blackContacts);
  }

  public void saveBlackContacts(List<KeyParts> blackContacts) {
    Single.create(emitter -> saveBlackContactsSync(blackContacts, emitter))
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe();
  }

  private void saveBlackContactsSync(List<KeyParts> blackContacts, SingleEmitter emitter){
    database.getBlackContactDao().insertContacts(blackContacts);
  }


}
