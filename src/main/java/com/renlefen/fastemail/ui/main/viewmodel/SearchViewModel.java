package com.renlefen.fastemail.ui.main.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.l;
import android.arch.lifecycle.n;
import android.arch.lifecycle.s;

import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.util.ObjectUtils;

import java.util.List;

/**
 * Search results driven by five inputs: mail type, unread, flagged, keyword and folder. A change
 * to any of them re-runs the search.
 */
public class SearchViewModel extends AndroidViewModel {
    private l<Boolean> refreshTrigger;

    public n<Integer> mailTypeData; //0 -> all, 1 -> received, 2 -> sent, 3 -> drafts
    public n<Boolean> unreadData;
    public n<Boolean> flaggedData;
    public n<String> keywordData;
    public n<String> folderData;

    public l<List<EmailConversation>> resultsData;
    private LiveData<List<EmailConversation>> resultsLiveData;



    public SearchViewModel(Application application) {
        super(application);

        // All holders must exist before bindSources wires them up.
        initDefaults();

        resultsLiveData = bindSources();
        resultsData.a(resultsLiveData, resultsData::b);
    }



    private void initDefaults() {
        mailTypeData = new n<>();
        unreadData = new n<>();
        flaggedData = new n<>();
        keywordData = new n<>();
        // Replaced in the constructor by the result of bindSources.
        resultsLiveData = new n<>();
        folderData = new n<>();
        resultsData = new l<>();
        refreshTrigger = new l<>();

        mailTypeData.b(0);
        unreadData.b(false);
        flaggedData.b(false);
        // folderData gets no default, so canSearch fails and searchMails returns null until a
        // folder is set.
        keywordData.b("");
    }



    private LiveData<List<EmailConversation>> bindSources() {
        // Each handler ignores its value and only pushes true. searchMails reads the current
        // values itself.
        refreshTrigger.a(mailTypeData, this::onTypeChanged);
        refreshTrigger.a(unreadData, this::onUnreadChanged);
        refreshTrigger.a(flaggedData, this::onFlaggedChanged);
        refreshTrigger.a(keywordData, this::onKeywordChanged);
        refreshTrigger.a(folderData, this::onFolderChanged);

        return s.b(refreshTrigger, this::searchMails);
    }


    private void onTypeChanged(Integer type) {
        refreshTrigger.b(true);
    }


    private void onUnreadChanged(Boolean unread) {
        refreshTrigger.b(true);
    }



    private  void onFlaggedChanged(Boolean flagged) {
        refreshTrigger.b(true);
    }


    private void onKeywordChanged(String s) {
        refreshTrigger.b(true);
    }


    private void onFolderChanged(String s) {
        refreshTrigger.b(true);
    }


    /**
     * The Boolean argument is not used. The current account must be non-null once canSearch
     * passes.
     */
    private LiveData searchMails(Boolean v) {
        EmailAccount account = AccountManager2.getCurrentAccount();

        if (!canSearch())
            return null;

        // canSearch has already required these holders and values to be non-null.
        assert mailTypeData != null;

        Integer mailType = mailTypeData.b();

        assert mailType != null;
        assert unreadData.b() != null;
        assert flaggedData.b() != null;

        // Type 0 sets all three flags, while 1, 2 or 3 set only one. For example, type 2 gives
        // isSent only, and any other value gives none.
        boolean isReceived = mailType == 0 || mailType == 1;
        boolean isSent = mailType == 0 || mailType == 2;
        boolean isDraft = mailType == 0 || mailType == 3;

        return EmailRepository.getInstance().searchEmails(account.getAddress(), keywordData.b(), folderData.b(), isReceived, isSent, isDraft, unreadData.b(), flaggedData.b(), false, -1, -1);
    }



    /**
     * Requires both the holders and the value each one currently holds to be non-null.
     */
    private boolean canSearch() {
        return ObjectUtils.allNotNull(folderData, mailTypeData, unreadData, keywordData, flaggedData)
                && ObjectUtils.allNotNull(folderData.b(), mailTypeData.b(), unreadData.b(), keywordData.b(), flaggedData.b());
    }
}
