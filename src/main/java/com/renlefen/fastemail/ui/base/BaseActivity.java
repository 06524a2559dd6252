/*
 * Provides the shared base for the app's activities. It wraps the base context, offers
 * fade-animated fragment and activity navigation, and hides the soft keyboard when a touch ends
 * outside a focused text field. While resumed, it registers a connectivity receiver and becomes
 * that receiver's listener. When the network returns it re-checks the mail session, and on every
 * change it calls the onNetworkConnected or onNetworkDisconnected hook. onCreate builds the
 * analytics handle and a BillingManager whose callbacks come back here, so the remove-ads
 * purchase, its consumption and the logged event all run through this class. Each navigation
 * helper, and the back button, sets the KEY_APP_IS_UNLOCKED preference to true before leaving.
 */
package com.renlefen.fastemail.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.prefs.PrefsUtils;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.common.AppSettings;
import com.renlefen.fastemail.common.BillingManager;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.mail.AccountRepository;
import com.renlefen.fastemail.util.AccountManager2;
import com.renlefen.fastemail.util.AdsUtils;
import com.renlefen.fastemail.util.EmailUtils;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.util.NetworkReceiver;
import com.renlefen.fastemail.util.NetworkUtils;
import com.renlefen.fastemail.util.ToastUtils;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements
        NetworkReceiver.NetworkListener, BaseMvpView, BillingManager.BillingListener {


    /**
     * Built from the runtime class, so each subclass gets its own simple name rather than
     * "BaseActivity".
     */
    public final String tag = getClass().getSimpleName();
    public boolean loading = false;
    /**
     * Gates the keyboard hiding in dispatchTouchEvent and starts as true.
     */
    private boolean hideKeyboardOnTouchOutside = true;
    protected boolean analyticsEnabled = true;

    /**
     * Stays null until onCreate runs, which is why both logEvent overloads check it.
     */
    private FirebaseAnalytics analytics;

    private NetworkReceiver connectivityReceiver;
    /**
     * Holds the last state passed to onConnectivityChanged in this activity. It starts false, so
     * the first connected event can trigger a session check.
     */
    private boolean lastConnected = false;
    protected Snackbar snackbar;
    protected AlertDialog progressDialog;
    private boolean created;
    IntentFilter connectivityFilter;

    @Override
    protected void attachBaseContext(Context context) {
        long start = System.currentTimeMillis();
        // The context wrapped by AppSettings must be handed to super here, so the activity's
        // resources and configuration come from it. The elapsed milliseconds are logged.
        super.attachBaseContext(AppSettings.wrapContext(context));
        Logger2.debug("BaseActivity", "attachBaseContext: time", System.currentTimeMillis() - start);
    }

    public void addFragment(int containerViewId, Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .add(containerViewId, fragment)
                .commit();
    }

    public void replaceFragment(int containerViewId, Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(containerViewId, fragment)
                .commit();
    }

    @Override
    protected void onDestroy() {
        // Uses the util AccountManager2, not the data.local one called in onResume. The reset runs
        // whenever any subclass is destroyed.
        AccountManager2.reset();
        super.onDestroy();
    }

    protected boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(this);
    }

    protected void dismissProgressDialog() {
        // The reference is cleared only when the dialog was showing, so a dialog that was created
        // but never shown stays referenced.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected void dismissSnackbar() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
        created = true;
        AdsUtils.init(this);


        connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver starts from the current connectivity state, so it can report the previous
        // state alongside the new one.
        connectivityReceiver = new NetworkReceiver(NetworkUtils.isConnected());

        // Passes this activity as the listener, so the billing results reach
        // onBillingSetupFinished, onConsumeFinished and onPurchasesUpdated below.
        billingManager = new BillingManager(this, this);

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger2.warn("BaseActivity onLowMemory : finishAffinity");
        // Finishes this activity and every activity beneath it in the task that shares its
        // affinity.
        finishAffinity();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobileAds.setAppMuted(true);
        // Fully qualified because the imported AccountManager2 is a different class, in the util
        // package.
        com.renlefen.fastemail.data.local.AccountManager2.checkSessionExpiry();
        // Pairs with unregisterReceiver in onPause, so the receiver is registered only while the
        // activity is resumed. Unregistering a receiver that is not registered throws
        // IllegalArgumentException, so the two calls must stay balanced.
        registerReceiver(connectivityReceiver, connectivityFilter);
        // The listener is set through a static method, so the most recently resumed activity
        // receives the callbacks; onPause clears it.
        NetworkReceiver.setListener(this);

    }


    @Override
    protected void onPause() {
        super.onPause();
        NetworkReceiver.clearListener();
        unregisterReceiver(connectivityReceiver);


    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onBackPressed() {
        // Makes the same preference write as the navigation helpers, before the default back
        // handling can finish the activity.
        PrefsUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
        super.onBackPressed();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    protected void showToast(String message) {
        AccountManager2.showToast(getApplicationContext(), message);
    }


    /**
     * Hides the keyboard when a touch ends outside the focused EditText
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // Focus is read before dispatch, so a touch that moves focus away from a text field
            // still counts.
            View focusedBefore = getCurrentFocus();
            boolean handled = super.dispatchTouchEvent(event);
            if (focusedBefore instanceof EditText && hideKeyboardOnTouchOutside) {
                View focusedNow = getCurrentFocus();
                int screenCoords[] = new int[2];
                focusedNow.getLocationOnScreen(screenCoords);
                // Converts the raw screen position into the focused view's parent coordinates, the
                // space that getLeft and getRight use. For example, a view at screen x 100 with
                // left 20 and a touch at raw x 50 gives x = 50 + 20 - 100 = -30, which is left of
                // 20 and so outside.
                float x = event.getRawX() + focusedNow.getLeft() - screenCoords[0];
                float y = event.getRawY() + focusedNow.getTop() - screenCoords[1];
                // Only a finger lift outside the view's bounds hides the keyboard, so presses and
                // drags inside the field leave it open.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && (x < focusedNow.getLeft() || x >= focusedNow.getRight()
                        || y < focusedNow.getTop() || y > focusedNow.getBottom())) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                }
            }
            return handled;
        } catch (Exception ex) {
            // Any exception during dispatch, including one from the coordinate math above, makes
            // the event count as not handled instead of propagating.
            return false;
        }
    }

    public void startActivityWithFade(Class<? extends Activity> activityClass) {
        PrefsUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
        startActivity(new Intent(this, activityClass));
        // Must come right after startActivity so the fade pair replaces the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        PrefsUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
        super.startActivityForResult(intent, requestCode);
    }

    public void startActivityForResultWithFade(Class<? extends Activity> activityClass, int requestCode) {

        // Goes through the overridden startActivityForResult, which already writes the unlock
        // preference.
        startActivityForResult(new Intent(this, activityClass), requestCode);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    public void openActivity(Class<? extends Activity> activityClass) {
        Intent intent = new Intent(this, activityClass);
        PrefsUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
        startActivity(intent);

    }

    @Override
    public void onConnectivityChanged(boolean connected, boolean wasConnected) {
        // Runs the session check only on a transition to connected. Three things must hold: the
        // network is connected now, it was disconnected at this activity's last callback, and the
        // receiver reports a change from its previous state.
        if (connected && !lastConnected && connected != wasConnected) {
            // If the existing connection checks out, the account is simply refreshed. Otherwise
            // the current account signs in again first and is refreshed afterwards. A failed check
            // does nothing.
            AccountRepository.getInstance().checkConnectedAsync(new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if (result) {
                        EmailUtils.refreshAccount();
                    } else {
                        com.renlefen.fastemail.data.local.AccountManager2.signInWithCurrentAccount(new ApiCallback<EmailAccount>() {
                            @Override
                            public void onSuccess(EmailAccount result) {
                                EmailUtils.refreshAccount();
                            }

                        });
                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        }
        // The subclass hooks run on every callback, whether or not the state changed.
        if (connected) {
            onNetworkConnected();
        } else {
            onNetworkDisconnected();
        }
        // Stored after the check above, so the next callback compares against this one.
        lastConnected = connected;
    }

    protected void onNetworkDisconnected() {

    }

    protected void onNetworkConnected() {

    }

    public void onSetup() {
    }


    public void removeAds() {
        purchaseProduct(getString(R.string.item_purchase_remove_ads));
    }

    private BillingManager billingManager;

    private void purchaseProduct(String itemId) {
        // When offline, a toast is shown and no purchase flow starts.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.msg_please_check_internet_connect);
            return;
        }
        billingManager.launchPurchaseFlow(itemId);
    }

    @Override
    public void onBillingSetupFinished() {
        Logger2.info("TestBillingActivity", "onBillingClientSetupFinished : ");
    }

    @Override
    public void onConsumeFinished(String token, int result) {
        Logger2.info("TestBillingActivity", "onConsumeFinished : ");
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        Logger2.info("TestBillingActivity", "onPurchasesUpdated : ");
        // For a non-empty list, the ads-removed flag, the thank-you toast and the analytics event
        // happen only the first time. Every purchase in the list is consumed each time.
        if (purchases.size() > 0) {
            if (!AccountManager2.isAdsRemoved()) {
                AccountManager2.setAdsRemoved(true);
                ToastUtils.show(R.string.thank_you);
                logEvent("buy_remove_ads");
            }
            for (Purchase purchase : purchases) {
                // Consuming by token lets the same item be bought again; the ads-removed flag set
                // above is what this code keeps of the purchase.
                billingManager.consumePurchase(purchase.getPurchaseToken());
            }
            Logger2.info("SettingsActivity", "onPurchasesUpdated : OK");
        } else {
            Logger2.info("SettingsActivity", "onPurchasesUpdated : no item");
        }
    }


    protected void logEvent(String event, Bundle bundle) {
        if (analytics != null) {
            analytics.logEvent(event, bundle);
        }
    }

    protected void logEvent(String event) {
        if (analytics != null) {
            // Sends an empty Bundle when no parameters are given.
            analytics.logEvent(event, new Bundle());
        }
    }

    @Override
    public Context getViewContext() {
        // Lets presenters reach a Context through the BaseMvpView interface.
        return this;
    }

}
