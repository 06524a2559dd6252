/*
 * Signs a user in with a Google account and makes it the app's current mail account. Startup runs
 * in a fixed order: the GET_ACCOUNTS permission is checked or requested, a GoogleApiClient is
 * built and connected, the client signs out, and the Google sign-in screen starts with request
 * code 9001. The returned address, name and photo fill an EmailAccount, a token is fetched for
 * that address, and AccountRepository.signInByToken registers the account. Success stores it
 * through AccountManager2 and closes with RESULT_OK. splashScreenView also serves as the loading
 * view.
 */
package com.renlefen.fastemail.ui.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.mail.AccountRepository;
import com.renlefen.fastemail.data.gmail.GmailTokenHelper;
import com.renlefen.fastemail.ui.base.BaseActivity;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.util.ToastUtils;
import com.renlefen.fastemail.ui.signin.customview.SplashScreenView;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the connection-failure listener for the auto-managed client and the EasyPermissions
 * callbacks that onRequestPermissionsResult feeds.
 */
public class SignInGoogleActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener, EasyPermissions.PermissionCallbacks {

    /**
     * Built in connectGoogleClient only once the permission is held, and null until then, so the
     * sign-in methods that read it must run after that.
     */
    private GoogleApiClient googleApiClient;

    @BindView(R.id.splash_screen_view)
    public SplashScreenView splashScreenView;
    @BindView(R.id.rl_view_container)
    public View rlViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_google_signin);
        ButterKnife.bind(this);
        // The splash view starts hidden so that back works during the permission step;
        // SignInGoogleFromOtherMailActivity shows it again after this call.
        hideSplashScreen();
        requestPermission();
    }

    /**
     * EasyPermissions calls this method again once request code 124 is granted, so a late grant
     * still reaches connectGoogleClient while onPermissionsGranted stays empty.
     */
    @AfterPermissionGranted(124)
    private void requestPermission() {

        if(EasyPermissions.hasPermissions(this, android.Manifest.permission.GET_ACCOUNTS)){
            connectGoogleClient();
        }else{

            // Uses the same code 124 as the annotation above, which is what links a grant back to
            // this method.
            EasyPermissions.requestPermissions(this, getString(R.string.request_permission_to_sign_in_google_reason) + "\n",
                    124, android.Manifest.permission.GET_ACCOUNTS);
        }


    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        Logger2.debug("SignInGoogleActivity onPermissionsDenied");

        // When the user has chosen never to be asked again, the system prompt cannot appear, so
        // the app settings screen is offered; in every denied case the activity then closes.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }

        finish();

    }

    private void hideSplashScreen(){

        splashScreenView.setVisibility(View.GONE);

    }

    @OnClick
    public void onBackClick(){

        onBackPressed();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied and, on a grant,
        // the @AfterPermissionGranted(124) method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the splash view is visible, which covers the time signInWithToken
        // is waiting for signInByToken.
        if(splashScreenView.getVisibility() == View.VISIBLE ){
            return;
        }
        super.onBackPressed();
    }


    /**
     * Returns false for a null result or a null result.getStatus(). Otherwise it is true only when
     * the status code is SIGN_IN_CANCELLED.
     */
    private boolean isSignInCancelled(GoogleSignInResult result){
        if(result == null || result.getStatus() == null){
            return false;
        }
        return result.getStatus().getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED;
    }


    /**
     * Request code for the Google sign-in screen; results with any other code are only logged.
     */
    private final static int REQUEST_CODE = 9001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger2.debug("REQUEST_CODE: " + requestCode + "|" + resultCode + "|");

        // The result is parsed before the request code is checked, so it is logged for every
        // returned activity, not only for sign-in.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if(result != null){
            Logger2.debug("GoogleSignInResult " + result.getStatus());
        }

        if(requestCode == REQUEST_CODE){

            // Result codes other than RESULT_OK and RESULT_CANCELED take no action, and the screen
            // stays open.
            if(resultCode == RESULT_OK){
                  handleSignInResult(result);
            }else if(resultCode == RESULT_CANCELED){

                // A user cancel closes quietly; any other RESULT_CANCELED outcome shows an error
                // toast first.
                if(isSignInCancelled(result)){
                    finish();
                }else{

                    ToastUtils.show(R.string.sign_in_google_error);
                    finish();
                }
            }

        }
    }



    private void connectGoogleClient() {

        // buildSignInOptions is overridable, so a subclass can pin a device account here.
        GoogleSignInOptions signInOptions = buildSignInOptions(GmailTokenHelper.SCOPES);

        // enableAutoManage ties connect and disconnect to this activity's lifecycle and sends
        // failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();

        googleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                Logger2.debug("onConnected google sign in service");
                signOutThenStartSignIn();
                // Unregistering after the first connection keeps a later reconnect from starting
                // the sign-in screen a second time.
                googleApiClient.unregisterConnectionCallbacks(this);
            }

            @Override
            public void onConnectionSuspended(int cause) {

            }
        });
    }



    public GoogleSignInOptions buildSignInOptions(String[] scopes){

        // Only scopes[0] is requested, so the array needs at least one entry; an empty array
        // throws ArrayIndexOutOfBoundsException.
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope(scopes[0]))
                .build();

    }

    /**
     * When result.isSuccess() is false, the screen closes through finishSignIn(false), which sets
     * no result.
     */
    private void handleSignInResult(GoogleSignInResult result) {


        if (result.isSuccess()) {

            showLoading();
            GoogleSignInAccount googleAccount = result.getSignInAccount();
            final EmailAccount emailAccount = new EmailAccount();
            // Provider type 1 is the value that signInWithToken passes on to signInByToken.
            emailAccount.setProviderType(1);
            emailAccount.setAddress(googleAccount.getEmail());
            // The Sent folder name starts empty and no password is set: the token fetched below is
            // what goes to signInByToken.
            emailAccount.setSentFolder("");
            // An account without a photo stores an empty avatar address.
            emailAccount.setAvatarUrl(googleAccount.getPhotoUrl() == null ? "" : String.valueOf(googleAccount.getPhotoUrl()));
            emailAccount.setDisplayName(googleAccount.getDisplayName());

            logEvent("signInGoogle");

            // The account is registered only inside the token callback, so the loading view stays
            // up until signInByToken reports back.
            GmailTokenHelper.getInstance().fetchToken(googleAccount.getEmail(), token -> signInWithToken(emailAccount, token));

        } else {
            finishSignIn(false);
        }
    }

    private void signInWithToken(EmailAccount account, String token){

        // The EmailAccount that comes back in onSuccess, not the one built in handleSignInResult,
        // becomes the current account.
        AccountRepository.getInstance().signInByToken(account.getAddress(), token, account.getProviderType(), account,
                new ApiCallback<EmailAccount>() {
                    @Override
                    public void onSuccess(EmailAccount result) {

                        logEvent("signInGoogleSuccess");

                        AccountManager2.setCurrentAccount(result);
                        setResult(RESULT_OK);
                        setLoadingVisible(false);
                        finish();

                    }

                    @Override
                    public void onFailure(String msgError) {

                        logEvent("signInGoogleFailed");
                        // Only the loading view is hidden; the activity stays open with no result
                        // set, so the user can leave with back.
                        setLoadingVisible(false);

                    }
                });
    }


    /**
     * Reads googleApiClient, so it must run after the client has connected.
     */
    private void startGoogleSignInIntent() {

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        Logger2.debug("start Google sign in activity");
        startActivityForResult(signInIntent, REQUEST_CODE);

    }

    private void signOutThenStartSignIn(){
        // Signing out first clears the account the client remembers, so the user is asked to pick
        // one again; the sign-in screen starts whatever status comes back.
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                startGoogleSignInIntent();
            }
        });
    }



    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs, so after a failed connection no sign-in screen starts and the activity stays
        // open.
        Logger2.debug(Logger2.TAG, "onConnectionFailed:" + connectionResult);
    }


    private void finishSignIn(boolean isSuccess) {

        setLoadingVisible(false);

        // A true argument closes with result code 1234 rather than RESULT_OK.
        if (isSuccess == true) {
            setResult(1234);
            finish();
        } else {
            finish();
        }
    }


    /**
     * Visibility and the loading animation change together, and onBackPressed reads this
     * visibility to block back.
     */
    public void setLoadingVisible(boolean visible) {

        splashScreenView.setVisibility(visible ? View.VISIBLE : View.GONE);
        splashScreenView.setLoading(visible);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void showLoading(){
        setLoadingVisible(true);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }
}
