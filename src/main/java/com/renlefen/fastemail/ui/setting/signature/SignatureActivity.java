/*
 * A screen that shows the current account's address and its stored signature and lets the user
 * edit the signature in a SignatureDialog. Tapping the signature row opens the dialog with the
 * cached value. On save, the listener stores the new text through AccountManager2 and calls
 * showSignature again, which refreshes both the cache and the label. On every resume, a bottom
 * banner ad is loaded when a network connection is available.
 */
package com.renlefen.fastemail.ui.setting.signature;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.ui.base.BaseActivity;
import com.renlefen.fastemail.util.AdHelper;
import com.renlefen.fastemail.util.NetworkUtils;
import com.renlefen.fastemail.util.ViewUtils;

public class SignatureActivity extends BaseActivity {

    @BindView(R.id.tv_your_mail)
    TextView tvYourMail;

    @BindView(R.id.tv_your_signature)
    TextView tvYourSignature;

    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;

    /**
     * The last value read by showSignature. It is handed to the dialog as the starting text, so it
     * must be kept in step with what was stored.
     */
    private String signature;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back_topbar_white);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setTitle(getString(R.string.action_add_your_signature));

        showSignature();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBannerAds();
    }

    private void showSignature() {
        // Requires a current account: getCurrentAccount() is dereferenced without a check.
        tvYourMail.setText(AccountManager2.getCurrentAccount().getAddress());
        signature = AccountManager2.getSignature();
        // isEmpty() is called directly, so getSignature must return a non-null string. An empty
        // signature shows a placeholder message instead of a blank label.
        if (!signature.isEmpty()) {
            tvYourSignature.setText(signature);
        } else {
            tvYourSignature.setText(getString(R.string.msg_no_signature));
        }
    }

    @OnClick(R.id.lnl_signature)
    void onClick(View view) {
        // Only the signature row is bound to this handler, so it has a single case.
        switch (view.getId()) {
            case R.id.lnl_signature:
                showSignatureDialog();
                break;
        }
    }

    private void showSignatureDialog() {
        SignatureDialog signatureDialog = SignatureDialog.newInstance(signature);
        signatureDialog.setSignatureListener(new SignatureDialog.SignatureListener() {
            @Override
            public void onSignatureChanged(String newSignature) {
                AccountManager2.setSignature(newSignature);
                // The value is read back after storing it, so the cached field and the label show
                // what was actually saved, not only what was typed.
                showSignature();
            }
        });

        // The tag identifies the dialog fragment in the fragment manager.
        ViewUtils.showDialog(this, signatureDialog, "ChangeSignatureDialog");
    }

    public void loadBannerAds() {
        // Without a network no banner is requested, and the container stays as it is.
        if (!NetworkUtils.isNetworkAvailable(this))
            return;
        // A Handler created on the main thread posts to the main looper, so the banner is added
        // after onResume has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AdHelper.showBanner(SignatureActivity.this, viewBannerAds);
            }
        });
    }
}
