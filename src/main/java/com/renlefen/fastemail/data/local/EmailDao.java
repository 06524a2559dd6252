package com.renlefen.fastemail.data.local;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteQuery;

import com.renlefen.fastemail.data.entity.EmailConversation;

import java.util.List;

/**
 * Operations on EmailConversation rows, mostly selected by an account and a folder pair.
 */
public interface EmailDao {

    long insert(EmailConversation item);

    List<Long> insertAll(List<EmailConversation> items);

    int update(EmailConversation item);

    int updateAll(List<EmailConversation> items);

    int delete(EmailConversation items);

    int deleteAll(List<EmailConversation> items);

    int deleteByAccount(String account);

    int deleteByEmailId(String emailId);

    void clearAll();

    List<EmailConversation> queryByAccount(String id, String folder);

    List<EmailConversation> queryByFolder(String id, String folder);

    List<EmailConversation> findByAccountAndFolder(String id, String folder);

    LiveData<List<EmailConversation>> observeByAccountFolder(String account, String folder);

    EmailConversation findFirst(String account, String folder);

    List<EmailConversation> findFolderItems(String account, String folder);

    LiveData<List<EmailConversation>> observeFolderItems(String emailAddress, String folder);

    LiveData<EmailConversation> observeOne(String messageId, String account);

    /**
     * Looks up several message ids at once, limited to one account.
     */
    List<EmailConversation> findByIdsAndAccount(List<String> messageIds, String account);

    LiveData<List<EmailConversation>> observeAllItems(String emailAddress, String folder);

    LiveData<List<EmailConversation>> observeList(String account, String folder);

    /**
     * Parameters come in the order select, messageId, account, folder, so the value to set comes
     * before the keys.
     */
    int updateByKeys(String select, String messageId, String account, String folder);

    /**
     * The caller supplies both the SQL and its arguments in the SupportSQLiteQuery.
     */
    LiveData<List<EmailConversation>> findLiveByQuery(SupportSQLiteQuery query);
}
