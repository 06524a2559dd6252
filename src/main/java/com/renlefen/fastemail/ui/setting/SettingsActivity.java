/*
 * Builds the settings screen. onCreate inflates the layout, binds views and click handlers through
 * ButterKnife, fills in the version label, notification switch and language name, then schedules a
 * banner ad. A single onClick dispatches each bound view by id to a helper that opens a screen,
 * dialog, browser page, share sheet or email chooser. The new-mail notification flag is stored
 * through AccountManager2 and kept in step with the switch from both the switch and its row.
 * Sharing and reporting also write false to the KEY_APP_IS_UNLOCKED preference.
 */
package com.renlefen.fastemail.ui.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prefs.PrefsUtils;
import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.common.AppSettings;
import com.renlefen.fastemail.ui.base.BaseActivity;
import com.renlefen.fastemail.ui.setting.signature.SignatureActivity;
import com.renlefen.fastemail.util.AccountManager2;
import com.renlefen.fastemail.util.AdHelper;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.util.StringUtils;
import com.renlefen.fastemail.util.ToastUtils;
import com.renlefen.fastemail.util.ViewUtils;

/**
 * Settings screen.
 */
public class SettingsActivity extends BaseActivity {
    private static final String TAG = "SettingActivity";
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    @BindView(R.id.view_banner_ads)
    FrameLayout viewBannerAds;

    @BindView(R.id.tv_version)
    TextView tvCurrVersion;

    @BindView(R.id.switch_enable_notify)
    SwitchCompat switchNotifyNewMail;

    @BindView(R.id.btn_back)
    ImageButton btnBack;

    @BindView(R.id.textview_changelanguage)
    TextView mTextViewLanguage;

    @BindView(R.id.btn_policy)
    Button mButtonPolicy;

    @BindView(R.id.btn_policy_homepage)
    Button mButtonPolicyHomepage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks each bound view up in it and
        // throws if one is missing.
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        setupViews();
        loadBannerAds();
    }

    @OnClick({R.id.btn_back,
            R.id.btn_create_your_signature,
            R.id.btn_enable_notification, R.id.switch_enable_notify, R.id.btn_rate_app, R.id.btn_share_app, R.id.btn_changelanguage,
            R.id.textview_changelanguage, R.id.btn_report, R.id.btn_policy, R.id.btn_policy_homepage,
            R.id.btn_pro_app, R.id.btn_more_apps})
    void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_create_your_signature:
                openSignatureScreen();
                break;
            case R.id.btn_enable_notification:
            case R.id.switch_enable_notify:
                toggleNotifications();
                break;
            case R.id.btn_pro_app:
                removeAds();
                break;
            case R.id.btn_report:
                reportProblem();
                break;
            case R.id.btn_share_app:
                shareApp();
                break;
            case R.id.btn_rate_app:
                AccountManager2.showRateDialog(this, getSupportFragmentManager());
                break;
            case R.id.textview_changelanguage:
            case R.id.btn_changelanguage:
                AppSettings.showLanguageDialog(getSupportFragmentManager());
                break;
            case R.id.btn_policy:
                openPrivacyPolicy();
                break;
            case R.id.btn_policy_homepage:
                openHomepage();
                break;
            default:
                break;
        }
    }

    private void openPrivacyPolicy() {
        try {
            // ACTION_VIEW hands the page to whatever app handles web links; with none installed,
            // the failure is only logged.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mail-app.example/private-policy/"));
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Logger2.log(TAG, "unable to load privacy policy page");
        }
    }

    private void openHomepage() {
        try {

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mail-app.example/"));
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Logger2.log(TAG, "unable to load privacy policy page");
        }
    }

    public void openSignatureScreen() {
        openActivity(SignatureActivity.class);
    }

    public void loadBannerAds() {
        // No ad is requested while offline.
        if (!isNetworkConnected()) {
            return;
        }
        // A Handler created on the main thread runs showBanner after the current message. When
        // called from onCreate, it therefore waits until onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AdHelper.showBanner(SettingsActivity.this, viewBannerAds);
            }
        });
    }

    public void toggleNotifications() {
        // Called from the row, whose tap leaves the switch as it was: the stored value is the
        // inverse of the switch state, and the switch is then set to match it.
        boolean shouldNotify = !switchNotifyNewMail.isChecked();
        AccountManager2.setNotifyNewMailEnabled(shouldNotify);
        switchNotifyNewMail.setChecked(shouldNotify);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void shareApp() {
        if(ViewUtils.isDoubleClick()) {
            return;
        }
        try {
            boolean rate = false;
            // Writes false under KEY_APP_IS_UNLOCKED before the chooser opens, whether or not a
            // share follows.
            PrefsUtils.putValue(this, "KEY_APP_IS_UNLOCKED", rate);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The shared text is a newline, the share message, an empty line, the store link, then
            // another empty line.
            String shareText = "\n" + getString(R.string.msg_share_app) + "\n\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + "https://play.google.com/store/apps/details?id=com.renlefen.fastemail" + "\n\n");
            // Any exception from building or starting the chooser is caught and ignored.
            startActivity(Intent.createChooser(shareIntent, getString(R.string.title_choose_one)));
        } catch (Exception e) {

        }
    }

    private void setupViews() {
        // This second bind runs before the switch listener below is set, so the custom listener is
        // the one that remains. If the bind moved after it, the binding's listener would return: a
        // tap turning the switch on would reach toggleNotifications, which stores false and turns
        // it straight back off.
        ButterKnife.bind(this);
        // The label is the localized version prefix joined by StringUtils.concat with the fixed
        // text 1.0.10.
        tvCurrVersion.setText(StringUtils.concat(new String[]{getString(R.string.mgs_version_app), "1.0.10"}));

        switchNotifyNewMail.setChecked(AccountManager2.isNotifyNewMailEnabled());
        // This replaces the debouncing listener the binding put on the switch. A tap on the switch
        // has already toggled it, so its new state is what the user chose.
        switchNotifyNewMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManager2.setNotifyNewMailEnabled(switchNotifyNewMail.isChecked());
            }
        });
        mTextViewLanguage.setText(AppSettings.getCurrentLanguageName(SettingsActivity.this));
    }

    public void reportProblem() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto URI offers only apps that handle email. The subject is fixed
        // and the body is empty.
        intent.setData(Uri.parse("mailto:support@mail-app.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Report problem for Email_v1.1");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        try {
            boolean rate = false;
            // As in shareApp, KEY_APP_IS_UNLOCKED is set to false before the chooser opens.
            PrefsUtils.putValue(this, "KEY_APP_IS_UNLOCKED", rate);
            startActivity(Intent.createChooser(intent, BaseApplication.getContext().getString(R.string.action_report)));
        } catch (ActivityNotFoundException e) {
            // Shown when no activity can take the email intent.
            ToastUtils.showToast(R.string.no_email_client_toast3);
        }
    }
}
