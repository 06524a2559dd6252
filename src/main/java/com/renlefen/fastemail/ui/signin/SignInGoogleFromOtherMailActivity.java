/*
 * Runs the Google sign-in flow of SignInGoogleActivity with the splash view shown from the start.
 * When the address passed in the intent belongs to an account on the device, sign-in is pinned to
 * that account.
 */
package com.renlefen.fastemail.ui.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

public class SignInGoogleFromOtherMailActivity extends SignInGoogleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent hides the splash view in onCreate; showing it again also makes onBackPressed
        // ignore back until a sign-in callback hides it.
        splashScreenView.setVisibility(View.VISIBLE);
    }


    @Override
    public GoogleSignInOptions buildSignInOptions(String[] scopes) {

        // A missing extra gives null, which equals no account name, so the parent's options are
        // used.
        String accountName = getIntent().getStringExtra("EXTRA_EMAIL_GOOGLE_TO_SIGN_IN_FROM_OTHER_MAIL");
        boolean accountAvailable = false;

        AccountManager accountManager = (AccountManager) getSystemService(ACCOUNT_SERVICE);
        // The parent holds GET_ACCOUNTS before this runs, because connectGoogleClient is only
        // called after the permission check.
        Account[] accounts = accountManager.getAccounts();

        for (Account account : accounts) {
            if (account.name.equals(accountName)) {
                accountAvailable = true;
                break;
            }
        }

        if(accountAvailable) {
            return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .setAccountName(accountName)
                    .requestScopes(new Scope(scopes[0]))
                    .build();
        }else{
            return super.buildSignInOptions(scopes);
        }
    }

}
