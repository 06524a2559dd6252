/*
 * Declares the storage operations for EmailConversation records. They cover single and batch
 * insert, update and delete, removal by account or message id, lookups scoped to an account and
 * folder, and a partial body update. The plain List methods return a result directly to the
 * caller. The LiveData methods hand back an observable holder that callers watch for the current
 * value.
 */
package com.renlefen.fastemail.data.local;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteQuery;

import com.renlefen.fastemail.data.entity.EmailConversation;

import java.util.List;

public interface AccountDao2 {

    long insert(EmailConversation item);

    List<Long> insertAll(List<EmailConversation> items);

    int update(EmailConversation item);

    int updateAll(List<EmailConversation> items);

    int delete(EmailConversation item);

    int deleteAll(List<EmailConversation> items);

    int deleteByAccount(String accountEmail);

    int deleteByEmailId(String emailId);

    void deleteSearchResults();

    List<EmailConversation> findUnsyncedWithoutServerId(String accountEmail, String folderName);

    List<EmailConversation> findUnsyncedWithServerId(String accountEmail, String folderName);

    List<EmailConversation> findByAccountAndFolder(String accountEmail, String folderName);

    /**
     * Unlike findByAccountAndFolder, the rows come back through LiveData, so callers get them by
     * observing instead of as a direct return value.
     */
    LiveData<List<EmailConversation>> observeByAccountFolder(String accountEmail, String folderName);

    EmailConversation findFirst(String emailId, String folderName);

    List<EmailConversation> findFolderItems(String accountEmail, String folderName);

    LiveData<List<EmailConversation>> observeWithAttachments(String accountEmail, String folderName);

    LiveData<EmailConversation> observeOne(String emailId, String folderName);

    /**
     * Looks up several message ids at once, limited to one folder.
     */
    List<EmailConversation> findByIdsAndFolder(List<String> emailIds, String folderName);

    LiveData<List<EmailConversation>> observeFlagged(String accountEmail, String folderName);

    LiveData<List<EmailConversation>> observeUnread(String accountEmail, String folderName);

    /**
     * Parameters come in the order emailId, folderName, body, snippet, so the keys come before the
     * values to set.
     */
    int updateBodyAndSnippet(String emailId, String folderName, String body, String snippet);

    /**
     * Takes a SupportSQLiteQuery built by the caller, so the SQL text and its bound arguments come
     * entirely from the caller.
     */
    LiveData<List<EmailConversation>> findLiveByQuery(SupportSQLiteQuery query);
}
