/*
 * Child fragments move the user through the sign-in steps by calling this activity's public
 * methods. showSignInFragment and replaceFragment swap the content with a fade,
 * addFragmentWithSlideIn stacks a step on top, and removeWebSignInFragments drops the Yahoo and
 * AOL web and guide steps. A screen started with request code 4426 can also end this activity with
 * RESULT_OK. The KEY_APP_IS_UNLOCKED preference is set to true at creation, on that result and on
 * destroy.
 */
package com.renlefen.fastemail.ui.signin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prefs.PrefsUtils;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.ServerConfig;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.ui.base.BaseActivity;
import com.renlefen.fastemail.util.ConfigSyncHelper;
import com.renlefen.fastemail.util.error.ErrorHandler;

import io.paperdb.Paper;

/**
 * Hosts the sign-in fragments in frm_container and closes with RESULT_OK once an account or
 * server config is saved.
 */
public class SignInHomeActivity extends BaseActivity implements SignInFragment.SignInListener {

    @BindView(R.id.frm_container)
    FrameLayout frmContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Written before super.onCreate, and again on result and on destroy, so the flag reads
        // true while this screen is in use.
        PrefsUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_home);
        ButterKnife.bind(this);
        // Runs only on a fresh start; after recreation the fragment manager restores the existing
        // fragments, and adding one would stack a second copy.
        if(savedInstanceState == null)
            addFragment(R.id.frm_container, new SelectAccountToSignInFragment());
        ErrorHandler.getInstance().init();
    }

    public void showSignInFragment(int type, boolean isHotMail)
    {
        replaceFragment(R.id.frm_container, SignInFragment.newInstance(type, isHotMail));
    }

    @Override
    public void replaceFragment(int containerViewId, Fragment fragment)
    {
        // commitAllowingStateLoss lets the swap happen even after state is saved, and that change
        // can be lost on recreation; addToBackStack lets back return to the previous step.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).replace(containerViewId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }



    public void addFragmentWithSlideIn(int containerViewId, Fragment fragment)
    {
        // Uses plain commit, which throws if it is called after the activity state is saved,
        // unlike replaceFragment.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_in_right, android.R.anim.fade_out).addToBackStack("").add(containerViewId, fragment).commit();
    }

    public void removeWebSignInFragments()
    {
        // Each matching fragment is removed in its own transaction, and fragments of any other
        // type stay in place.
        for(Fragment fragment : getSupportFragmentManager().getFragments())
            if((fragment instanceof SignInYahooMailConfigFragment) || (fragment instanceof SignInYahooMainGuideConfigFragment) || (fragment instanceof SignInAoLMailConfigFragment) || (fragment instanceof SignInAoLMainGuideConfigFragment))
            {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(fragment);
                ft.commit();
            }

    }

    public void saveAccountAndFinish(EmailAccount account)
    {
        // Unlike onAccountSaved, this stores the account itself rather than a server config.
        AccountManager2.setCurrentAccount(account);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the 4426 screen closes this activity with RESULT_OK; any other result
        // leaves it open.
        if(requestCode == 4426)
        {
            PrefsUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
            if(resultCode == RESULT_OK)
            {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onAccountSaved(ServerConfig serverConfig)
    {
        // RESULT_OK is set before saving, so it holds even when saveConfig skips or fails.
        setResult(RESULT_OK);
        saveConfig(serverConfig);
        finish();
    }

    private void saveConfig(ServerConfig config)
    {
        // A null config is skipped, and the activity still finishes with RESULT_OK.
        if(config == null)
            return;
        String key;
        try
        {
            // The key is "KEY_CONFIG_SIGNIN" followed by the id, which is the mail domain: the key
            // util.AccountManager2.getServerConfig reads. A later config of a domain replaces it.
            key = (new StringBuilder()).append("KEY_CONFIG_SIGNIN").append(config.id).toString();
            // If the write or the sync throws, the error is only printed and onAccountSaved still
            // finishes.
            Paper.book().write(key, config);
            Bundle bundle = new Bundle();
            bundle.putString("imap_host", config.imapHost);
            logEvent("event_save_config_to_sv", bundle);
            // Runs after the local write, so a sync failure leaves the stored config in place.
            ConfigSyncHelper.sync(this, config);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        PrefsUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
    }
}
