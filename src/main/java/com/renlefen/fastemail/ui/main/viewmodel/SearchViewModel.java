/*
 * Runs a mail search whose inputs are five LiveData fields: search type, unread, flagged, keyword
 * and folder. Every change to any of them sets refreshTrigger, and a switchMap on that trigger
 * calls searchMails. searchMails returns the repository's search results for the current account,
 * or null when any input is missing. The results are forwarded into resultsData for the screen.
 * Defaults are type 0, both flags false and an empty keyword, while the folder starts without a
 * value.
 */
package com.renlefen.fastemail.ui.main.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;

import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.util.ObjectUtils;

import java.util.List;

public class SearchViewModel extends AndroidViewModel {
    /**
     * Its value is always true; only the fact that it emits matters.
     */
    private MediatorLiveData<Boolean> refreshTrigger;

    public MutableLiveData<Integer> searchTypeData; //0 -> all, 1 -> from, 2 -> to, 3 -> subject
    public MutableLiveData<Boolean> unreadData;
    public MutableLiveData<Boolean> flaggedData;
    public MutableLiveData<String> keywordData;
    public MutableLiveData<String> folderData;

    public MediatorLiveData<List<EmailConversation>> resultsData;
    private LiveData<List<EmailConversation>> resultsLiveData;



    public SearchViewModel(Application application) {
        super(application);

        // Must precede bindSources and addSource, which use the objects created here.
        initDefaults();

        resultsLiveData = bindSources();
        resultsData.addSource(resultsLiveData, resultsData::setValue);
    }



    private void initDefaults() {
        searchTypeData = new MutableLiveData<>();
        unreadData = new MutableLiveData<>();
        flaggedData = new MutableLiveData<>();
        keywordData = new MutableLiveData<>();
        // Replaced in the constructor by the LiveData that bindSources returns.
        resultsLiveData = new MutableLiveData<>();
        folderData = new MutableLiveData<>();
        resultsData = new MediatorLiveData<>();
        refreshTrigger = new MediatorLiveData<>();

        searchTypeData.setValue(0);
        unreadData.setValue(false);
        flaggedData.setValue(false);
        keywordData.setValue("");
    }



    private LiveData<List<EmailConversation>> bindSources() {
        // Each callback ignores the value it receives, so setting any input, even to the same
        // value, reruns the search.
        refreshTrigger.addSource(searchTypeData, this::onTypeChanged);
        refreshTrigger.addSource(unreadData, this::onUnreadChanged);
        refreshTrigger.addSource(flaggedData, this::onFlaggedChanged);
        refreshTrigger.addSource(keywordData, this::onKeywordChanged);
        refreshTrigger.addSource(folderData, this::onFolderChanged);

        return Transformations.switchMap(refreshTrigger, this::searchMails);
    }


    private void onTypeChanged(Integer type) {
        refreshTrigger.setValue(true);
    }


    private void onUnreadChanged(Boolean unread) {
        refreshTrigger.setValue(true);
    }



    private  void onFlaggedChanged(Boolean flagged) {
        refreshTrigger.setValue(true);
    }


    private void onKeywordChanged(String s) {
        refreshTrigger.setValue(true);
    }


    private void onFolderChanged(String s) {
        refreshTrigger.setValue(true);
    }


    /**
     * The Boolean parameter carries nothing; all inputs are read from the fields at the time of
     * the call.
     */
    private LiveData searchMails(Boolean v) {
        EmailAccount account = AccountManager2.getCurrentAccount();

        if (!canSearch())
            return null;

        assert searchTypeData != null;

        Integer searchType = searchTypeData.getValue();

        assert searchType != null;
        assert unreadData.getValue() != null;
        assert flaggedData.getValue() != null;

        // Type 0 sets all three flags, while 1, 2 or 3 set only one. For example, type 2 gives
        // searchTo only, and any other value gives none.
        boolean searchFrom = searchType == 0 || searchType == 1;
        boolean searchTo = searchType == 0 || searchType == 2;
        boolean searchSubject = searchType == 0 || searchType == 3;

        return EmailRepository.getInstance().searchEmails(account.getAddress(), folderData.getValue(), keywordData.getValue(), searchFrom, searchTo, searchSubject, unreadData.getValue(), flaggedData.getValue(), false, -1, -1);
    }



    /**
     * Checks the holders first and then their values. Since folderData has no default, this
     * returns false until a folder is set, while an empty keyword still passes because it is not
     * null.
     */
    private boolean canSearch() {
        return ObjectUtils.allNotNull(folderData, searchTypeData, unreadData, keywordData, flaggedData)
                && ObjectUtils.allNotNull(folderData.getValue(), searchTypeData.getValue(), unreadData.getValue(), keywordData.getValue(), flaggedData.getValue());
    }
}
