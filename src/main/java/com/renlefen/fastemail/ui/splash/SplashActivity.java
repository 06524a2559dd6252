package com.renlefen.fastemail.ui.splash;

import android.os.Bundle;
import android.os.Handler;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.firebase.RemoteConfigHelper;
import com.renlefen.fastemail.ui.base.BaseActivity;
import com.renlefen.fastemail.ui.main.MainActivity;
import com.renlefen.fastemail.util.AccountManager2;

/**
 * The launcher screen, also where a language change restarts the app. It asks for the remote
 * config, waits the splash delay that config set on an earlier start, then opens MainActivity,
 * which checks the stored account and sends the user to sign-in when there is none.
 */
public class SplashActivity extends BaseActivity {

    private final Handler handler = new Handler();
    private final Runnable openMain = this::openMainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        RemoteConfigHelper.getInstance().fetchConfig();
        handler.postDelayed(openMain, Math.max(0L, AccountManager2.getDelaySplashScreen()));
    }

    private void openMainActivity() {
        startActivityWithFade(MainActivity.class);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash before the delay ends (back) does not open the main screen.
        handler.removeCallbacks(openMain);
        super.onDestroy();
    }
}
