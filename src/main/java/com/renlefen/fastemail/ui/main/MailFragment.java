/*
 * Base for fragments that list one mail folder's conversations, with pull-to-refresh, a horizontal
 * progress bar, filters, endless scrolling, selection and swipe actions. onCreateView binds the
 * views, builds the adapter in initView, calls the onReady hook, and then builds the API callbacks
 * and scroll listener in initListeners, which needs the layout manager set by initView.
 * onActivityCreated takes the activity-scoped MainViewModel first, because the factory for the
 * fragment's own MailListViewModel reads the folder name from it. Loads go through MainModel with
 * listCallback or syncCallback, which save results and stop the indicators, while the adapter's
 * list is replaced only in onEmailsChanged. Two pending flags carry a scroll-to-top or a full
 * redraw over to the next list delivery.
 */
package com.renlefen.fastemail.ui.main;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;
import com.prefs.PrefsUtils;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.common.EndlessScrollListener;
import com.renlefen.fastemail.common.FilterType;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.ui.base.BaseActivity;
import com.renlefen.fastemail.ui.customview.CustomRecyclerView;
import com.renlefen.fastemail.ui.customview.HorizontalRefreshLayout;
import com.renlefen.fastemail.ui.customview.SnackbarHelper;
import com.renlefen.fastemail.ui.detail.MailDetailActivity;
import com.renlefen.fastemail.ui.main.action.ActionWithMailHelper;
import com.renlefen.fastemail.ui.main.adapter.MailAdapter;
import com.renlefen.fastemail.ui.main.customview.MainToolbar;
import com.renlefen.fastemail.ui.main.viewmodel.MailListViewModel;
import com.renlefen.fastemail.ui.main.viewmodel.MainViewModel;
import com.renlefen.fastemail.util.AccountManager2;
import com.renlefen.fastemail.util.CollectionUtils;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.util.NetworkUtils;
import com.renlefen.fastemail.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Superclass fragment for showing any list mail.
 */
public abstract class MailFragment extends Fragment implements MailAdapter.MailActionListener {

    /**
     * Created in initView through createAdapter, which subclasses may override to supply another
     * adapter.
     */
    protected MailAdapter mailAdapter;
    /**
     * True until the first list delivery after creation or after an account change; while it is
     * true, an empty delivery starts a sync.
     */
    public boolean isFirstLoad = true;

    /**
     * Set on a filter change and cleared by the next onEmailsChanged, after that call scrolls to
     * the top.
     */
    private boolean pendingScrollToTop = false;
    /**
     * Set when a sync succeeds, so the next list delivery redraws every row and then clears the
     * flag.
     */
    private boolean pendingAdapterRefresh = false;

    @BindView(R.id.recycler_view)
    CustomRecyclerView recyclerView;

    @BindView(R.id.swipe_refresh_layout) protected SwipeRefreshLayout mSwipeRefresh;

    public MainViewModel mainViewModel;
    /**
     * Used for filter loads, for refresh under a filter and for load-more; its success hides the
     * loading row.
     */
    public ApiCallback<List<EmailConversation>> listCallback;
    /**
     * Used only by syncEmails; its success marks the adapter for a full redraw.
     */
    private ApiCallback<List<EmailConversation>> syncCallback;

    private EndlessScrollListener scrollListener;

    @BindView(R.id.horizontal_refresh_view)
    HorizontalRefreshLayout horizontalRefreshView;

    private MailListViewModel mailListViewModel;

    Unbinder unbinder;

    /**
     * Needs mainViewModel, which onActivityCreated sets; calls made before that have no view model
     * to read.
     */
    public String getFolderApiName() {
        return getMainViewModel().folderApiNameData.getValue();
    }

    protected int getLayoutResId() {
        return R.layout.fragment_list_mail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.log("MailFragment onCreateView", getClass().getSimpleName());
        View rootView = inflater.inflate(getLayoutResId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        onReady();
        initListeners();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity, so every list fragment of that activity shares the current
        // account, folder name and selection.
        mainViewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        observeViewModels();
    }

    protected void observeViewModels() {
        MailListViewModel.MailListViewModelFactory factory = new MailListViewModel.MailListViewModelFactory(getActivity().getApplication(), getFolderApiName(), getFolderType());
        mailListViewModel = ViewModelProviders.of(this, factory).get(MailListViewModel.class);
        // The factory gets the folder apiName and folder type, so each subclass gets its own list
        // data.
        mailListViewModel.getMailsData().observe(this, this::onEmailsChanged);

        // A delivered account whose address differs from the recorded one resets the list to the
        // ALL filter, which in turn fires the filter observer below.
        mainViewModel.getCurrentAccountData().observe(this, (EmailAccount account) -> onAccountChanged(account));
        mailListViewModel.filterType.observe(this, (FilterType filterType) -> onFilterChanged(filterType));
        mainViewModel.selectedMailsData.observe(this, this::onSelectedEmailsChanged);
    }

    private void onFilterChanged(FilterType filterType) {
        Logger2.log("MailFragment onChanged filterType", filterType);
        // Besides the immediate scroll, the flag repeats the jump to the top once the filtered
        // rows arrive in onEmailsChanged.
        pendingScrollToTop = true;
        getToolbar().setFilterType(filterType);
        // Only a filter other than ALL starts a load here; ALL leaves the list to the observed
        // mails data and to refresh or sync.
        if (filterType != FilterType.ALL) {
            showHorizontalRefresh();
            MainModel.loadEmailsByFilter(filterType, getFolderApiName(), listCallback);
        }
        scrollToTop();

        if (mailAdapter != null) mailAdapter.closeOpenedSwipeImmediately();

    }

    private void onAccountChanged(EmailAccount emailAccount) {
        Logger2.log("MailFragment onAccountChanged");
        // An invalid account clears listAccountAddress, so the next valid account is compared
        // against the cleared value.
        if (com.renlefen.fastemail.data.local.AccountManager2.isInvalidAccount(emailAccount)) {
            Logger2.log("MailFragment onAccountChanged : invalid");
            mainViewModel.listAccountAddress = "";
            return;
        }
        //clear current if changing account
        if (!TextUtils.equals(mainViewModel.listAccountAddress, emailAccount.getAddress())) {
            onChangedToNewAccount(emailAccount);
            // The address is recorded after the reset, so further deliveries of the same account
            // do nothing.
            mainViewModel.listAccountAddress = emailAccount.getAddress();
        }
    }

    /**
     * Setting ALL goes through the filter LiveData, so onFilterChanged runs and scrolls to the
     * top; resetting isFirstLoad lets an empty first delivery for the new account start a sync.
     */
    private void onChangedToNewAccount(EmailAccount emailAccount) {
        Logger2.log("MailFragment onChangedToNewAccount");
        mailAdapter.closeOpenedSwipeImmediately();
        isFirstLoad = true;
        setFilterType(FilterType.ALL);
    }

    protected void onSelectedEmailsChanged(HashMap<String, EmailConversation> map) {
        Logger2.log("MailFragment onSelectedEmailsChange");
        // With no selection and no rows there is nothing to redraw. An empty selection leaves
        // selection mode: swipe is re-enabled, any adapter selection is cleared, and every row is
        // redrawn. Exactly one selected mail closes open swipes, disables swipe and redraws the
        // rows after 300 ms. Two or more selected mails change nothing here.
        if (CollectionUtils.isEmpty(map) && CollectionUtils.isEmpty(mailAdapter.getItems())) return;
        if (CollectionUtils.isEmpty(map)) {
            mailAdapter.setSwipeEnabled(true);
            if (!CollectionUtils.isEmpty(mailAdapter.getSelectedMails())) mailAdapter.clearSelection();
            mailAdapter.notifyDataSetChanged();
        } else {
            if (map.size() == 1) {
                mailAdapter.closeOpenedSwipeImmediately();
                mailAdapter.setSwipeEnabled(false);
                new Handler().postDelayed(this::refreshAdapter, 300);
            }
        }
    }

    private void refreshAdapter() {
        if (mailAdapter != null) mailAdapter.notifyDataSetChanged();
    }

    protected void onEmailsChanged(List<EmailConversation> emails) {
        if (emails == null) {
            Logger2.log("MailFragment onListEmailsChanged null");
            emails = new ArrayList<>();
        } else {
            Logger2.log("MailFragment onListEmailsChanged", emails.size());
        }
        // While any mail is selected the delivery is dropped before the flags below are read, so a
        // pending scroll or redraw waits for a later delivery.
        if (!CollectionUtils.isEmpty(mainViewModel.selectedMailsData.getValue())) {
            Logger2.log("MailFragment onListEmailsChanged", "do not update list because of selecting mode");
            return;
        }
        // The adapter gets its own copy of the list, so later changes to the delivered list do not
        // reach it.
        mailAdapter.setItems(new ArrayList<>(emails));

        MailMaskModel.queueBodyFetch(emails, getFolderApiName());

        // Example: an empty folder on the first delivery triggers one sync, and a later empty
        // delivery does not, because isFirstLoad is cleared right after.
        if (emails.isEmpty() && isFirstLoad) {
            syncEmails(com.renlefen.fastemail.data.local.AccountManager2.getCurrentAccount());
        }

        isFirstLoad = false;
        if (pendingScrollToTop) {
            scrollToTop();
            pendingScrollToTop = false;
        }
        if (pendingAdapterRefresh) {
            mailAdapter.notifyDataSetChanged();
            pendingAdapterRefresh = false;
        }
        Log.d("FastMail", "Display" + emails.size());
    }

    protected void initView() {
        Logger2.log("MailFragment initView");
        mailAdapter = createAdapter(new ArrayList<>(), this);
        // Retry uses the same 12-item threshold as the scroll listener, on the count of all rows
        // (the page to load starts from it). Fewer rows do nothing.
        mailAdapter.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scroll listener is created in initListeners, so a retry before that does
                // nothing.
                if (scrollListener == null) return;
                int itemCount = scrollListener.getLayoutManager().getItemCount();
                int firstVisibleItem = scrollListener.getFirstVisibleItem();
                if (itemCount >= 12) {
                    loadMore(firstVisibleItem, itemCount);
                }
            }
        });
        recyclerView.setAdapter(mailAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The list starts in the loading state; failures and empty results call showContentOrEmpty
        // to leave it.
        recyclerView.setState(CustomRecyclerView.State.LOADING);

        mSwipeRefresh.setColorSchemeResources(R.color.blue, R.color.purple, R.color.green, R.color.orange);
        horizontalRefreshView.setColorSchemeColors(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    protected void initListeners() {
        listCallback = new ApiCallback<List<EmailConversation>>() {
            @Override
            public void onSuccess(List<EmailConversation> emails) {
                // The loading row is hidden through the list's message queue; results are saved
                // with the last argument false, whereas the sync callback passes true.
                hideLoadingRowLater();
                MainModel.saveEmailsAndContacts(getFolderApiName(), emails, false);
                onEmailsLoaded(emails);

                // An empty load queues the body fetch for what the adapter already holds.
                if (emails.isEmpty()) MailMaskModel.queueBodyFetch(mailAdapter.getItems(), getFolderApiName());
            }

            @Override
            public void onFailure(String errorMessage) {
                onListLoadFailed(errorMessage);
            }
        };
        syncCallback = new ApiCallback<List<EmailConversation>>() {
            @Override
            public void onSuccess(List<EmailConversation> emails) {
                // The flag is set before saving, so whichever list delivery comes next redraws all
                // rows.
                pendingAdapterRefresh = true;
                MainModel.saveEmailsAndContacts(getFolderApiName(), emails, true);
                onEmailsLoaded(emails);
            }

            @Override
            public void onFailure(String errorMessage) {
                // Sync failures are also reported to Crashlytics, while list failures are only
                // logged.
                Crashlytics.logException(new Throwable("syncMailError " + errorMessage));
                onListLoadFailed(errorMessage);
            }

        };

        mSwipeRefresh.setOnRefreshListener(this::onRefresh);

        // The listener reads the layout manager set in initView, so initListeners must run after
        // it; loads start only once 12 or more rows are present.
        scrollListener = new EndlessScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemCount, RecyclerView view) {
                if (totalItemCount >= 12) {
                    loadMore(page, totalItemCount);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * The swipe spinner stops at once and the horizontal bar shows progress instead. Offline
     * nothing loads, and while a snackbar is showing, the pull only dismisses it.
     */
    private void onRefresh() {
        mailAdapter.closeOpenedSwipe();
        mSwipeRefresh.setRefreshing(false);
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.msg_please_check_internet_connect);
            return;
        }
        if (SnackbarHelper.isShowing()) {
            ActionWithMailHelper.dismissSnackbar();
            return;
        }
        showHorizontalRefresh();
        if (getFilterType() == FilterType.ALL) {
            // The ALL filter clears the stored search results and syncs from scratch. Other filters
            // reload only their filter.
            MainModel.clearSearchResults();
            syncEmails(com.renlefen.fastemail.data.local.AccountManager2.getCurrentAccount());
        } else {
            MainModel.loadEmailsByFilter(getFilterType(), getFolderApiName(), listCallback);
        }


    }

    /**
     * Offline, the loading row and then the failed row are posted in that order, so the list ends
     * in the failed state, where the retry listener applies.
     */
    protected void loadMore(int page, int totalItemCount) {
        if (!NetworkUtils.isConnected()) {
            showLoadingRowLater();
            showLoadFailedLater();
            return;
        }
        showLoadingRowLater();
        Logger2.log("MailFragment onLoadMore", page, totalItemCount);

        // start of the page that contains the last loaded item
        int position = totalItemCount - totalItemCount % 15;
        // Example: with 37 rows the offset is 37 - 37 % 15 = 30, and with exactly 30 rows it stays
        // 30; page is only logged.
        MainModel.loadMoreEmails(getFolderApiName(), position, getMainViewModel().getCurrentAccountData().getValue(), listCallback);
    }

    /**
     * Takes the list out of its loading state, shows the failed row and stops both refresh
     * indicators.
     */
    private void onListLoadFailed(String errorMessage) {
        Logger2.log("MailFragment getListEmail onFailure", getFolderApiName(), errorMessage);
        if (recyclerView != null) recyclerView.showContentOrEmpty();
        showLoadFailedLater();
        stopRefreshing();
    }

    protected MailAdapter createAdapter(ArrayList<EmailConversation> emails, MailAdapter.MailActionListener mailActionListener) {
        return new MailAdapter(emails, mailActionListener);
    }

    /**
     * These helpers post to the recycler view so the adapter change runs on its message queue.
     * They do nothing without an adapter or a view, and the posted runnables check the adapter
     * again.
     */
    protected void hideLoadingRowLater() {
        if (mailAdapter == null || recyclerView == null) return;
        recyclerView.post(this::hideLoadingRow);
    }

    private void hideLoadingRow() {
        if (mailAdapter != null) {
            mailAdapter.hideLoading();
        }
    }

    private void showLoadingRowLater() {
        if (mailAdapter == null || recyclerView == null) return;
        recyclerView.post(this::showLoadingRow);
    }

    private void showLoadingRow() {
        if (mailAdapter != null) {
            mailAdapter.showLoading();
        }
    }

    private void showLoadFailedLater() {
        if (mailAdapter == null || recyclerView == null) return;
        recyclerView.post(this::showLoadFailed);
    }

    private void showLoadFailed() {
        if (mailAdapter != null) mailAdapter.onLoadFailed();
    }

    /**
     * Non-empty results only stop the indicators, since rows reach the adapter through
     * onEmailsChanged; an empty result also takes the list out of its loading state.
     */
    private void onEmailsLoaded(List<EmailConversation> emails) {
        Logger2.log("MailFragment getListEmail onSuccess ", emails.size(), getFolderApiName());
        if (emails.isEmpty() && recyclerView != null) {
            recyclerView.showContentOrEmpty();
        }

        stopRefreshing();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    protected abstract int getFolderType();

    public void syncEmails(EmailAccount emailAccount) {
        Log.d("FastMail", "begin syncEmails");
        if (com.renlefen.fastemail.data.local.AccountManager2.isInvalidAccount(emailAccount)) return;
        Logger2.log("MailFragment syncEmails", getFolderApiName());
        // An empty adapter shows the full loading state, otherwise the thin bar above the rows.
        // The scroll listener is then reset so paging starts over, and the current row count is
        // passed to the sync.
        if (mailAdapter != null && mailAdapter.getItemCount() == 0 && recyclerView != null) {
            recyclerView.setState(CustomRecyclerView.State.LOADING);
        } else {
            showHorizontalRefresh();
        }
        if (scrollListener != null) {
            scrollListener.reset();
        }
        MainModel.syncEmails(getFolderApiName(), mailAdapter.getItemCount(), emailAccount, syncCallback);
    }


    public void stopRefreshing() {
        if (mSwipeRefresh != null) mSwipeRefresh.setRefreshing(false);
        hideHorizontalRefresh();
    }

    public void showHorizontalRefresh() {
        Logger2.log("MailFragment showHorizontalRefreshView", horizontalRefreshView);
        if (horizontalRefreshView != null) {
            horizontalRefreshView.setVisibility(View.VISIBLE);
            horizontalRefreshView.setRefreshing(true);
        }
    }

    public void hideHorizontalRefresh() {
        if (horizontalRefreshView != null) {
            horizontalRefreshView.setVisibility(View.GONE);
            horizontalRefreshView.setRefreshing(false);
        }
    }

    public MainViewModel getMainViewModel() {
        return mainViewModel;
    }

    /**
     * Goes through the LiveData so the observer set in observeViewModels reacts; observeViewModels
     * must have run first.
     */
    public void setFilterType(FilterType filterType) {
        mailListViewModel.filterType.setValue(filterType);
    }

    /**
     * Assumes the host is MainActivity; the cast fails in any other activity.
     */
    private MainToolbar getToolbar() {
        return ((MainActivity) getActivity()).toolBar;
    }

    /**
     * A filter that was never set reads as ALL.
     */
    public FilterType getFilterType() {
        FilterType type = mailListViewModel.filterType.getValue();
        Logger2.log("MailFragment getFilterType", type);
        return type == null ? FilterType.ALL : type;
    }

    /**
     * Copies the shared selection's mails into a list for the action helper; completion is
     * reported to MainActivity instead of being handled here.
     */
    public void performBatchAction(int actionCode) {
        HashMap<String, EmailConversation> map = mainViewModel.selectedMailsData.getValue();
        assert map != null;
        List<EmailConversation> selectedMails = new ArrayList<>(map.values());
        ActionWithMailHelper.performAction(getActivity(), getFragmentManager(), mSwipeRefresh, actionCode, AccountManager2.copyToArrayList(selectedMails),
                new ActionWithMailHelper.ActionCallback() {
                    @Override
                    public void onActionDone(List<EmailConversation> emails) {
                        ((MainActivity) getActivity()).onActionCompleted();
                    }
                });
    }

    @Override
    public void onActionSelected(final int actionCode, final EmailConversation email) {
        List<EmailConversation> emails = Collections.singletonList(email);
        ActionWithMailHelper.performAction(getActivity(), getFragmentManager(), mSwipeRefresh, actionCode, AccountManager2.copyToArrayList(emails),
                new ActionWithMailHelper.ActionCallback() {
                    @Override
                    public void onActionDone(List<EmailConversation> emails) {
                        // Only the first returned mail is read. Action codes 3 and 1 put it back
                        // into its row through replaceMail, and other codes leave the adapter as
                        // it is.
                        EmailConversation resultMail = emails.get(0);
                        List<Integer> replaceActions = Arrays.asList(3, 1);
                        if (replaceActions.contains(actionCode)) {
                            mailAdapter.replaceMail(resultMail);
                        }
                    }
                });
    }

    /**
     * Marks the app unlocked in preferences before the launch. It passes the ids of the mail list
     * built around the tapped mail, along with that mail's id and folder, and the result comes
     * back under request code 1002.
     */
    protected void openMailDetail(EmailConversation mail) {
        Logger2.log("MailFragment", "showDetailMails 471: ");
        PrefsUtils.put(getActivity(), "KEY_APP_IS_UNLOCKED", true);
        Intent intent = new Intent(getActivity(), MailDetailActivity.class);
        intent.putExtra("LIST_MAILS_ID", AccountManager2.getMailIds(mailAdapter, AccountManager2.buildMailList(mailAdapter, mail)));
        intent.putExtra("PASS_EMAIL_ID_IN_REALM", mail.emailId);
        intent.putExtra("pass_email_folder_name", mail.folderApiName);

        ((BaseActivity) getActivity()).startActivityForResult(intent, 1002);
    }

    @Override
    public void onMailClick(EmailConversation email) {
        Logger2.log("MailFragment onItemClick");
        // Ignored when the list is empty; otherwise swipe and selection are cleared before the
        // detail screen opens.
        if (mailAdapter == null || mailAdapter.getItemCount() == 0) return;
        mailAdapter.closeOpenedSwipeImmediately();
        clearSelection();
        openMailDetail(email);
    }

    protected void clearSelection() {
        // Publishing an empty map runs onSelectedEmailsChanged, which leaves selection mode.
        mainViewModel.selectedMailsData.setValue(new HashMap<>());
    }

    @Override
    public void onMailLongClick(EmailConversation email) {
        handleSelectingMultiEmails(email);
    }

    @Override
    public void onProfileClick(EmailConversation email) {
        handleSelectingMultiEmails(email);
    }

    private void handleSelectingMultiEmails(EmailConversation email) {
        Logger2.log("MailFragment handleSelectingMultiEmails");
        // The selection itself lives in the adapter; this copies its current state into the shared
        // view model, which drives onSelectedEmailsChanged.
        mainViewModel.selectedMailsData.setValue(mailAdapter.getSelectedMails());

    }

    /**
     * Jumps without animation to position 0, with that row's top aligned to the top of the list.
     */
    protected void scrollToTop() {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }

    public void resetRecyclerState() {
        if (recyclerView != null) recyclerView.reset();

    }

    /**
     * Hook run from onCreateView after initView and before initListeners, so the adapter exists
     * but the callbacks and scroll listener do not yet; it is empty by default.
     */
    protected void onReady() {
    }
}
