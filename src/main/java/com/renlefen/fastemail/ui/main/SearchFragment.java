/*
 * Runs server searches from a SearchView and shows the matches through the inherited MailFragment
 * list. Typing only updates the local keyword in SearchViewModel. The search button, the keyboard
 * action and swipe-to-refresh go through searchWith, which needs text and a connection before
 * calling MainModel.searchEmails. Results reach listCallback, which saves them, and the list
 * follows SearchViewModel.resultsData. Changing the type, unread, flagged or folder filter clears
 * the selection first.
 */
package com.renlefen.fastemail.ui.main;

import android.arch.lifecycle.ViewModelProviders;
import android.text.TextUtils;

import butterknife.BindView;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.ui.main.customview.SearchView;
import com.renlefen.fastemail.ui.main.viewmodel.SearchViewModel;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.util.NetworkUtils;
import com.renlefen.fastemail.util.PremiumUtils;
import com.renlefen.fastemail.util.ToastUtils;
import com.renlefen.fastemail.util.ViewUtils;

import java.util.List;

/**
 * Search screen layered over the list in fl_search_container. It reads the current folder's apiName
 * and type from the main view model.
 */
public class SearchFragment extends MailFragment implements SearchView.SearchViewListener {

    private SearchViewModel searchViewModel;

    @BindView(R.id.search_view)
    public SearchView searchView;

    @Override
    public String getFolderApiName() {
        return getMainViewModel().folderApiNameData.getValue();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_search;
    }

    @Override
    protected int getFolderType() {
        return getMainViewModel().folderType;
    }

    @Override
    protected void initView() {
        super.initView();
        refreshAccount();
    }

    @Override
    protected void onReady() {
        // Marks the first load as done and clears the text, so nothing is searched until the user
        // asks.
        isFirstLoad = false;
        searchView.setText("");
    }

    @Override
    protected void initListeners() {
        searchView.setListener(this);

        // Success is handled only while the fragment is visible; results that arrive after it
        // closes are neither saved nor used to stop the refresh spinner.
        listCallback = new ApiCallback<List<EmailConversation>>() {
            @Override
            public void onSuccess(List<EmailConversation> emailList) {
                if (SearchFragment.this.isVisible()) {
                    Logger2.log("MailFragment getListMails onSuccess ", emailList.size(), getFolderApiName());
                    MainModel.saveEmailsAndContacts(searchView.getFolder(), emailList, false);
                    stopRefreshing();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                super.onFailure(errorMessage);
                Logger2.log("MailFragment getListMails onFailure", getFolderApiName(), errorMessage);
                stopRefreshing();
            }
        };

        mSwipeRefresh.setOnRefreshListener(() -> onSwipeRefresh());
    }

    /**
     * The pull gesture repeats the search with the view's current text and filters. The spinner is
     * stopped at once, and an empty query only shows the toast from searchWith.
     */
    private void onSwipeRefresh() {
        mailAdapter.closeOpenedSwipe();

        mSwipeRefresh.setRefreshing(false);

        searchView.clearFocus();

        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.msg_please_check_internet_connect);
            return;
        }

        searchWith(
                searchView.getSearchString(),
                searchView.getSearchType(),
                searchView.isUnread(),
                searchView.isFlagged(),
                searchView.getFolder());
    }

    @Override
    protected void observeViewModels() {
        // Keeps the search view's folder in step with the main view model's folder.
        getMainViewModel().folderApiNameData.observe(this, (String folderName) -> applyFolder(folderName));
        // Set directly as well, since the observer above fires only once the fragment is started.
        searchView.setFolder(getFolderApiName());

        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        searchViewModel.folderData.setValue(getFolderApiName());
        // The list shows SearchViewModel's results, not the folder's mails.
        searchViewModel.resultsData.observe(this, this::onEmailsChanged);
        mainViewModel.selectedMailsData.observe(this, this::onSelectedEmailsChanged);
    }

    private void applyFolder(String newValue) {
        searchView.setFolder(newValue);
    }

    @Override
    public void onSearchTextChanged(String text, int searchType, boolean isUnread, boolean isFlagged, String folder) {
        // This updates the local search's keyword; the click and keyboard callbacks run the server
        // search.
        searchViewModel.keywordData.setValue(text);
    }

    @Override
    public void onSearchClicked(String text, int searchType, boolean isUnread, boolean isFlagged, String folder) {
        searchWith(text, searchType, isUnread, isFlagged, folder);
    }

    @Override
    public void onSearchRequested(String text, int searchType, boolean isUnread, boolean isFlagged, String folder) {
        Logger2.log("SearchFragment onClickSearchIconFromKeyboard searchEmailsFromServer");
        searchWith(text, searchType, isUnread, isFlagged, folder);
    }

    private void searchWith(String text, int searchType, boolean isUnread, boolean isFlagged, String folder) {
        // An empty query or a missing connection only shows a toast, and nothing is searched.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(getString(R.string.plz_input_text_to_search));
            return;
        }

        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.msg_please_check_internet_connect);
            return;
        }

        hideHorizontalRefresh();

        // listCallback receives the response and saves it under the folder currently chosen in the
        // search view.
        MainModel.searchEmails(text, searchType, isUnread, isFlagged, folder, listCallback);

        searchView.clearFocus();

        ViewUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onCloseRequested() {
        // MainActivity.onBackPressed calls completeActions on this fragment and then pops it from
        // the back stack.
        getActivity().onBackPressed();

        ViewUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onSearchTypeChanged(int searchType) {
        // Clears the selection before the filter changes, so no selection carries over into the
        // new result set.
        clearSelection();
        searchViewModel.searchTypeData.setValue(Integer.valueOf(searchType));
    }

    @Override
    public void onUnreadToggled(boolean isUnread) {
        clearSelection();
        searchViewModel.unreadData.setValue(Boolean.valueOf(isUnread));
    }

    @Override
    public void onFlaggedToggled(boolean isFlagged) {
        clearSelection();
        searchViewModel.flaggedData.setValue(Boolean.valueOf(isFlagged));
    }

    @Override
    public void onFolderChanged(String folderApiName) {
        clearSelection();
        searchViewModel.folderData.setValue(folderApiName);
    }

    public void refreshAccount() {
        // Refreshes the premium state when the view is set up.
        PremiumUtils.refresh(getActivity());
    }

    public boolean completeActions() {
        ((MainActivity) getActivity()).onActionCompleted();
        return false;
    }
}
