/*
 * Hosts the mail screen: a drawer and toolbar, the folder list fragment in frm_container, a search
 * fragment layered in fl_search_container, and a banner or native ad at the bottom. onCreate binds
 * the views, adds the inbox on a fresh start and gets MainViewModel. It then observes the model's
 * account, title, folder and selection data, which drive the toolbar, the drawer and the selection
 * action mode. Sign-in, compose and other screens report back through onActivityResult by request
 * code. Send results arrive as TimestampedFlag events while the activity is started, and batch
 * actions are handed to the current MailFragment.
 */
package com.renlefen.fastemail.ui.main;

import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.MobileAds;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.entity.EmailFolder;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.service.EmailJobService;
import com.renlefen.fastemail.ui.base.BaseActivity;
import com.renlefen.fastemail.ui.base.COMPOSE_FROM;
import com.renlefen.fastemail.ui.base.TimestampedFlag;
import com.renlefen.fastemail.ui.compose.ComposeMailActivity;
import com.renlefen.fastemail.ui.main.action.ActionWithMailHelper;
import com.renlefen.fastemail.ui.main.action.MainActionModeCallback;
import com.renlefen.fastemail.ui.main.adapter.MailAdapter;
import com.renlefen.fastemail.ui.main.customview.FilterSelectDialogFragment;
import com.renlefen.fastemail.ui.main.customview.MainNavigationView;
import com.renlefen.fastemail.ui.main.customview.MainToolbar;
import com.renlefen.fastemail.ui.main.folder.ArchiveFragment;
import com.renlefen.fastemail.ui.main.folder.DraftsFragment;
import com.renlefen.fastemail.ui.main.folder.InboxFragment;
import com.renlefen.fastemail.ui.main.folder.SearchFragment2;
import com.renlefen.fastemail.ui.main.folder.SentFragment;
import com.renlefen.fastemail.ui.main.folder.SpamFragment;
import com.renlefen.fastemail.ui.main.folder.TrashFragment;
import com.renlefen.fastemail.ui.main.viewmodel.MainViewModel;
import com.renlefen.fastemail.ui.signin.SignInHomeActivity;
import com.renlefen.fastemail.util.AdHelper;
import com.renlefen.fastemail.util.AdUnitIds;
import com.renlefen.fastemail.util.AdsUtils;
import com.renlefen.fastemail.util.AnimationUtils3;
import com.renlefen.fastemail.util.AutoStartUtils;
import com.renlefen.fastemail.util.CollectionUtils;
import com.renlefen.fastemail.util.FileUtils;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.util.NativeAdLoader;
import com.renlefen.fastemail.util.NetworkUtils;
import com.renlefen.fastemail.util.PremiumUtils;
import com.renlefen.fastemail.util.ToastUtils;
import com.renlefen.fastemail.util.ViewUtils;
import com.renlefen.fastemail.util.error.ErrorHandler;

import com.prefs.PrefsUtils;

import io.paperdb.Paper;
import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity
        implements MainActionModeCallback.ActionModeListener, MainToolbar.ToolBarListener {

    @BindView(R.id.tool_bar)
    MainToolbar toolBar;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.nav_view_content)
    MainNavigationView navigationView;
    @BindView(R.id.llProgress)
    View llProgress;
    @BindView(R.id.tvState)
    TextView tvState;
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;

    /**
     * Non-null only while the selection action mode is shown; showActionMode creates it, and
     * dismissActionMode and onActionModeClosed set it back to null so the next selection builds a
     * fresh mode.
     */
    public ActionMode actionMode;
    /**
     * Holds the current account, title, folder apiName and folder type, and the selected mails;
     * observeViewModel turns changes to these into toolbar, drawer and action-mode updates.
     */
    public MainViewModel viewModel;
    private Handler handler = new Handler();

    /**
     * Subscription for the delayed auto-start prompt; onStop disposes it and clears
     * autoStartPending at the same time, so a stopped activity never shows the prompt late.
     */
    private Disposable disposable;
    private volatile boolean busy = false;
    /**
     * True from onCreate until the end of the first onResume, and passed to ErrorHandler.show so
     * it can tell the first resume from later ones.
     */
    private boolean isFirstResume;
    /**
     * Set by request code 1002 in onActivityResult; from then on, onResume tries the premium offer
     * first and falls back to the error handler. Nothing in this class clears it.
     */
    private boolean pendingSignIn = false;
    /**
     * Set by onRemoveAds; the banner is hidden at a later resume only once PremiumUtils reports
     * premium, and the flag stays set until then.
     */
    private boolean hideBannerOnResume;
    /**
     * True while the auto-start prompt is scheduled but not yet shown; during that window onResume
     * cancels the error handler instead of showing it.
     */
    private boolean autoStartPending = false;
    private Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.log("MainActivity", "onCreate: ");

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // Only on a fresh start: after recreation the fragment manager restores the earlier
        // fragment, and adding another one would stack a second fragment in frm_container.
        if (savedInstanceState == null) {
            addFragment(R.id.frm_container, new InboxFragment());
        }

        // ViewModelProviders keeps this instance across configuration changes, so the folder,
        // title and selection survive a rotation.
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        initUi();
        setupMisc();

        // LiveData delivers values to these observers only once the activity is started, and the
        // views are already bound by then, so the callbacks can use them directly.
        observeViewModel();

        // Either opens the sign-in screen for an invalid account or signs in again with the stored
        // one.
        validateAccount();
        setupListeners();
        EmailJobService.scheduleJob();
        ensureAttachmentDir();

        // The prompt appears after 7 seconds. If the activity stops first, onStop disposes the
        // timer, and the prompt is only scheduled again when onCreate runs once more.
        if (AutoStartUtils.shouldRequestAutoStart(this, true)) {
            logEvent("requestAutoStart");
            autoStartPending = true;
            // Show the auto-start prompt after a short delay
            disposable = Completable
                    .complete()
                    .delay(7L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(() -> {
                        // delay emits on RxJava's computation scheduler, and the observeOn above
                        // moves this callback to the main thread, where the dialog can be shown.
                        showAutoStartPrompt();
                    }).subscribe();
        }

        isFirstResume = true;
    }

    private void showAutoStartPrompt() {
        AutoStartUtils.showAutoStartDialog(this);
        autoStartPending = false;
    }

    @Override
    protected void onStart() {
        // Assigned before super.onStart, so the base class's onStart already sees the value false.
        analyticsEnabled = false;
        super.onStart();
        // Events are received only between onStart and onStop; a TimestampedFlag posted while the
        // activity is stopped is not delivered here, and the progress panel keeps its last text.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger2.log("MainActivity", "onNewIntent: ");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger2.log("MainActivity", "onResume: ");

        // Runs on every resume, so the ad area is loaded again each time the screen comes back
        // while a connection exists.
        checkNetwork();

        // A count of 0 clears the launcher badge, since the user is now looking at the mail list.
        ShortcutBadger.applyCount(this, 0);

        if (hideBannerOnResume && PremiumUtils.isPremium()) {
            viewBannerAds.setVisibility(View.GONE);
            hideBannerOnResume = false;
        }

        // After request 1002 the premium offer comes first, and the error handler runs only if no
        // offer was shown. Otherwise the error handler runs only for a valid account, and it is
        // cancelled while the auto-start prompt is pending.
        if (pendingSignIn) {
            if (!PremiumUtils.showPremiumOffer(MainActivity.this, getSupportFragmentManager())) {
                ErrorHandler.getInstance().show(MainActivity.this, isFirstResume);
            }
        } else {
            if (AccountManager2.isValidAccount(AccountManager2.getCurrentAccount())) {
                if (!autoStartPending) {
                    ErrorHandler.getInstance().show(MainActivity.this, isFirstResume);
                } else {
                    ErrorHandler.getInstance().cancel();
                }
            }
        }

        isFirstResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
        // The null check covers the case where no prompt was scheduled in onCreate.
        if (disposable != null) {
            autoStartPending = false;
            disposable.dispose();
        }
    }

    private void observeViewModel() {
        // The account observer can switch folders, the title observer sets the toolbar, the folder
        // observer moves the drawer's selection, and the selection observer opens or closes the
        // action mode.
        viewModel.getCurrentAccountData().observe(this, this::onAccountChanged);
        viewModel.titleData.observe(this, (String title) -> showTitle(title));
        viewModel.folderApiNameData.observe(this, (String folderName) -> selectNavFolder(folderName));
        viewModel.selectedMailsData.observe(this, map -> onSelectedChanged(map));
    }

    private void showTitle(String title) {
        toolBar.setTitle(title);
    }

    private void selectNavFolder(String folderName) {
        navigationView.selectFolder(folderName);
    }

    /**
     * An empty or missing map ends selection. Otherwise, the first value in the HashMap's
     * iteration order supplies the folder type and unread/flagged state for a new action mode.
     * That order is unspecified, so with a mixed selection the menu follows whichever mail comes
     * first.
     */
    private void onSelectedChanged(HashMap map) {
        if (CollectionUtils.isEmpty(map)) {
            dismissActionMode();
            return;
        }

        showActionMode((EmailConversation) map.values().toArray()[0]);
    }

    private void initUi() {
        setupToolbar();

        llProgress.setVisibility(View.GONE);
    }

    private void setupToolbar() {
        // The toolbar's home icon opens the drawer from the start edge instead of navigating up.
        setSupportActionBar(toolBar.getToolBar());
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_home);

        toolBar.getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }

    /**
     * An invalid account goes straight to sign-in. Without a connection, only a toast is shown and
     * no sign-in is attempted. Otherwise, sign-in with the stored account runs again, and on
     * success the sync goes to whichever MailFragment fills frm_container at that moment.
     */
    public void validateAccount() {
        EmailAccount account = AccountManager2.getCurrentAccount();
        Logger2.log("MainActivity validateAccount", account);
        if (AccountManager2.isInvalidAccount(account)) {
            goToSignIn();
        } else {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.show(R.string.msg_please_check_internet_connect);
                return;
            }

            AccountManager2.signInWithCurrentAccount(new ApiCallback<EmailAccount>() {

                @Override
                public void onSuccess(EmailAccount signedInAccount) {
                    Logger2.log("MainActivity signInWithCurrentAccount onSuccess");
                    // The list's first sync may have run before the store was connected.
                    MailFragment fragment = currentMailFragment();
                    // Null when frm_container holds no MailFragment, for example before the first
                    // fragment is attached; the sync is then skipped.
                    if (fragment != null) fragment.syncEmails(signedInAccount);
                }

                @Override
                public void onFailure(String errorMessage) {
                    // The base ApiCallback handling runs first, and the failure is only logged
                    // here.
                    super.onFailure(errorMessage);
                    Logger2.log("MainActivity signInWithCurrentAccount onFailure", errorMessage);
                }
            });
        }
    }

    /**
     * Sync is stopped before leaving. Request code 111 then brings the result back to
     * onActivityResult, where a cancelled sign-in finishes this activity.
     */
    public void goToSignIn() {
        MainModel.stopSync();
        PrefsUtils.put(this, "KEY_APP_IS_UNLOCKED", Boolean.valueOf(true));
        startActivityForResultWithFade(SignInHomeActivity.class, 111);
    }

    /**
     * Invalid accounts are ignored. The folder is switched only when the address differs from
     * viewModel.listAccountAddress. The drawer is refreshed every time, and a visible progress
     * panel fades out.
     */
    public void onAccountChanged(EmailAccount account) {
        if (AccountManager2.isInvalidAccount(account)) {
            Logger2.log("MainActivity onAccountChanged : invalid");
            return;
        } else {
            Logger2.log("MainActivity onAccountChanged", account.getAddress());
        }

        // TextUtils.equals treats two nulls as equal, so with a null listAccountAddress any valid
        // account counts as a change and triggers the switch.
        if (!TextUtils.equals(viewModel.listAccountAddress, account.getAddress())) {
            switchAccount(account);
        }

        navigationView.setAccount(account);
        navigationView.selectFolder(viewModel.folderApiNameData.getValue());

        if (llProgress.getVisibility() == View.VISIBLE) {
            AnimationUtils3.fadeOut(llProgress, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hidden only after the fade ends; setting GONE earlier would cut the
                    // animation short.
                    llProgress.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    private void switchAccount(EmailAccount account) {
        showFolderForAccount(account);
    }

    /**
     * Only type 7 replaces the fragment. For other types, only folderApiNameData changes, for
     * example a Sent folder mapped to the new account's Sent name, and its observers (the drawer
     * and any search fragment) react to it.
     */
    private void showFolderForAccount(EmailAccount currentAccount) {
        // Folder type 7 returns to the inbox (folder type 1) of the new account. Other types keep
        // the folder kind and map the folder to the new account's API name.
        if (viewModel.folderType == 7) {
            switchMailFolder(new EmailFolder(getString(R.string.inbox), null, currentAccount.getAddress(), null, null, 1));
        } else {
            String folderApiName = AccountManager2.getFolderName(currentAccount, viewModel.folderType, viewModel.folderApiNameData.getValue());

            viewModel.folderApiNameData.setValue(folderApiName);
        }
    }

    private void setupListeners() {
        toolBar.setToolBarListener(this);
        // Any drawer drag, open or close dismisses a pending mail-action snackbar.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
                Logger2.log("MainActivity onDrawerStateChanged");
                ActionWithMailHelper.dismissSnackbar();
            }
        });
    }

    /**
     * Uses request code 124, so a successful compose shows the "sending" panel in
     * onActivityResult.
     */
    public void onClickComposeMail(View v) {
        PrefsUtils.put(this, "KEY_APP_IS_UNLOCKED", Boolean.valueOf(true));
        Intent intent = new Intent(this, ComposeMailActivity.class);
        intent.putExtra("TYPE_FROM", COMPOSE_FROM.LIST_MAIL.getType());

        startActivityForResult(intent, 124);
    }


    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Written for every returning request, before any case is handled.
        PrefsUtils.put(this, "KEY_APP_IS_UNLOCKED", Boolean.valueOf(true));

        switch (requestCode) {
            case 111:
                if (resultCode == RESULT_OK) {
                    onNewAccountSignedIn();
                } else {
                    // Leaving sign-in without success also closes the main screen, because it
                    // cannot run without an account.
                    finish();
                }
                break;
            case 124:
                if (resultCode == RESULT_OK) {
                    // The panel stays visible with this text until onMessageEvent receives the
                    // TimestampedFlag for the latest send and fades it out.
                    tvState.setText(R.string.sending_email);

                    // Fades in only from GONE; if the panel is already visible, only its text
                    // changes.
                    if (llProgress.getVisibility() == View.GONE) {
                        AnimationUtils3.fadeIn(llProgress);
                    }
                } else {
                    llProgress.setVisibility(View.GONE);
                }
                break;

            case 1101:
                // A cancelled result from 1101 keeps the current account and screen as they are.
                if (resultCode == RESULT_OK) {
                    onNewAccountSignedIn();
                }
                break;

            case 1001:
                if (resultCode == RESULT_OK) {
                    tvState.setText(R.string.sending_email);

                    if (llProgress.getVisibility() == View.GONE) {
                        AnimationUtils3.fadeIn(llProgress);
                    }
                } else {
                    llProgress.setVisibility(View.GONE);
                }
                break;
            case 1002:
                // Takes effect in onResume, which runs after onActivityResult when the activity
                // returns.
                pendingSignIn = true;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open drawer closes first; with an empty back stack, the exit flow
        // runs; otherwise the top entry is popped, which here is the search fragment that onSearch
        // added.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            onExitRequested();
        } else {
            // for search
            SearchFragment fragment = currentSearchFragment();
            if (fragment != null) {
                if (fragment.isVisible()) {
                    // Runs before the pop, while the search fragment is still attached, so the
                    // selection and action mode end together with it.
                    fragment.completeActions();
                }
            }

            super.onBackPressed();
        }
    }

    public void onNewAccountSignedIn() {
        Logger2.log("MainActivity handleOnNewAccountSignedIn");
        closeDrawer();
    }

    /**
     * The folder's apiName, title and type are set in the view model before the fragment is
     * created. Types 1–6 map to their fragments, and any other type gets ArchiveFragment.
     */
    public void switchMailFolder(EmailFolder folder) {
        Logger2.log("MainActivity switchMailFolder", folder.apiName);

        ActionWithMailHelper.dismissSnackbar();

        EmailAccount currentAccount = viewModel.getCurrentAccountData().getValue();
        assert currentAccount != null;
        // folderApiNameData and titleData notify their observers at once, before the new fragment
        // is created, so the drawer and toolbar already show the new folder. For example, type 6
        // creates SearchFragment2, and 7 or any other unlisted type creates ArchiveFragment.
        viewModel.folderApiNameData.setValue(folder.apiName);
        viewModel.titleData.setValue(folder.displayName);
        viewModel.folderType = folder.folderType;
        MailFragment fragment = null;
        switch (folder.folderType) {
            case 1:
                fragment = new InboxFragment();
                break;

            case 2:
                fragment = new SentFragment();
                break;

            case 3:
                fragment = new SpamFragment();
                break;

            case 4:
                fragment = new DraftsFragment();
                break;

            case 5:
                fragment = new TrashFragment();
                break;

            case 6:
                fragment = new SearchFragment2();
                break;

            default:
                fragment = new ArchiveFragment();
                break;
        }

        replaceFragment(R.id.frm_container, fragment);
    }


    /**
     * Null when frm_container is empty or holds a fragment that is not a MailFragment.
     */
    private MailFragment currentMailFragment() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frm_container);
        if (currentFragment instanceof MailFragment) {
            return (MailFragment) currentFragment;
        }
        return null;
    }


    private SearchFragment currentSearchFragment() {
        // Looks only in fl_search_container, where onSearch places the search screen over the
        // list.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fl_search_container);
        if (currentFragment != null && currentFragment instanceof SearchFragment) {
            return (SearchFragment) currentFragment;
        }
        return null;
    }

    @Override
    public void onFilter() {
        MailFragment fragment = currentMailFragment();
        assert fragment != null;
        // The dialog starts from the list's current filter, and its listener writes the chosen
        // filter back to the same fragment.
        FilterSelectDialogFragment dialog = FilterSelectDialogFragment.newInstance(fragment.getFilterType(), "");
        dialog.setListener(fragment::setFilterType);
        ViewUtils.showDialog(this, dialog, "FilterSelectDialogFragment");
    }

    @Override
    public void onSearch() {
        // Closes any swiped-open row in the list before the search screen covers it.
        currentMailFragment().mailAdapter.closeOpenedSwipe();

        // The search screen is added over the list instead of replacing it, and addToBackStack
        // lets back pop it again. The same fade animations are used for showing and popping it.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                .add(R.id.fl_search_container, new SearchFragment())
                .addToBackStack("")
                .commit();
    }


    @Override
    public void onRemoveAds() {
        hideBannerOnResume = true;
        // Ads are removed now; the banner view itself is hidden at the next resume if the user is
        // premium by then.
        removeAds();
    }

    public void ensureAttachmentDir() {
        // mkdirs does nothing when the directory already exists, and its result is not checked.
        new File(FileUtils.getAttachmentDir()).mkdirs();
    }

    /**
     * The action mode is built once from this mail's folder type, unread and flagged state. Later
     * calls only refresh the label.
     */
    public void showActionMode(EmailConversation mail) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(new MainActionModeCallback(
                    mail.getFolderType(),
                    mail.isUnRead,
                    mail.isFlagged,
                    this));
        }
        // The title is the selected count read from the adapter, followed by a space, so 3
        // selected mails show "3 ".
        if (actionMode != null && currentMailFragment() != null && currentMailFragment().mailAdapter != null) {
            actionMode.setTitle(String.valueOf(currentMailFragment().mailAdapter.getSelectedMails().size()) + " ");
        }
    }

    public void dismissActionMode() {
        // Nulling the field means a later selection builds a new mode with fresh folder and
        // unread/flagged state.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    @Override
    protected void onDestroy() {
        MainModel.stopSync();
        super.onDestroy();
    }

    @Override
    public void onActionModeClosed() {
        Logger2.log("MainActivity onDestroyActionMode");
        actionMode = null;
        // The empty map is set only when the selection is not already empty, which avoids another
        // emission to onSelectedChanged.
        if (!CollectionUtils.isEmpty(viewModel.selectedMailsData.getValue())) {
            viewModel.selectedMailsData.setValue(new HashMap<>());
        }
    }

    @Override
    public void onActionSelected(int actionId) {
        // The chosen menu action runs on whatever MailFragment currently fills frm_container.
        currentMailFragment().performBatchAction(actionId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TimestampedFlag event) {
        // Only the event for the latest send, matched by its timestamp, updates the panel; results
        // of earlier sends are ignored.
        if (event.timestamp == AnimationUtils3.lastSendTimestamp) {
            if (event.sent) {
                tvState.setText(R.string.sent_mail);
            } else {
                tvState.setText(R.string.sent_mail_error);
            }

            // The result text stays readable for 500 ms before the panel fades out and is hidden.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimationUtils3.fadeOut(llProgress, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            llProgress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            }, 500L);
        }
    }

    public void checkNetwork() {
        // Without a connection, nothing is loaded and the ad area keeps whatever it showed before.
        if (NetworkUtils.isConnected(this)) {
            showBannerAds();
        }
    }

    public void showBannerAds() {
        // Posting to the main looper delays loading until the current message, here onResume, has
        // finished.
        new Handler().post(() -> loadBannerAds());
    }

    private void loadBannerAds() {
        // PremiumUtils decides between a banner and a native ad placed in the same container.
        if (PremiumUtils.useBannerAds()) {
            AdHelper.showBanner(this, viewBannerAds);
        } else {
            NativeAdLoader.load(
                    this,
                    AdUnitIds.nativeAdIds,
                    viewBannerAds,
                    R.layout.layout_native_ad_banner);
        }
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogDanger);
        builder.setTitle(R.string.msg_exit_app);

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_exit_app, null);

        LinearLayout exitAdsContainer = dialogView.findViewById(R.id.ll_ads_container_exit);
        // Ads go into the dialog only for non-premium users.
        if (!PremiumUtils.isPremium()) {
            AdsUtils.showAds(exitAdsContainer);
        }

        AppCompatCheckBox neverShowAgainBox = dialogView.findViewById(R.id.cb_never_show_again);
        // The flag is written on every toggle, even if the dialog is then dismissed with "No", and
        // onExitRequested reads it on the next back press.
        neverShowAgainBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Paper.book().write("NEVER_SHOW_AGAIN_LIB_RATE", isChecked);
        });

        builder.setView(dialogView);

        builder.setPositiveButton(R.string.msg_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // finish runs 300 ms after the dialog is dismissed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300L);
            }
        });

        builder.setNegativeButton(R.string.msg_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    public void onExitRequested() {
        // Defaults to false when the flag has never been written, so the dialog is shown until the
        // box is checked.
        Boolean neverShowAgain = Paper.book().read("NEVER_SHOW_AGAIN_LIB_RATE", Boolean.valueOf(false));

        if (!neverShowAgain) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * Called when a batch action ends, and by SearchFragment before it is popped. It stops sync
     * and leaves selection mode, and if the list adapter is left with no items, the fragment
     * resets its recycler state.
     */
    public void onActionCompleted() {
        MainModel.stopSync();
        // The batch action is done: leaving selection mode lets the list show its result.
        dismissActionMode();
        MailFragment fragment = currentMailFragment();
        if (fragment != null) {
            MailAdapter adapter = fragment.mailAdapter;
            if (adapter != null) {
                if (CollectionUtils.isEmpty(adapter.getItems())) {
                    fragment.resetRecyclerState();
                }
            }

        }
    }

    private void setupMisc() {
    }
}
