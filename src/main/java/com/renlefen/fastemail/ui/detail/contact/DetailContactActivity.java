/*
 * Shows a contact's name, avatar and address taken from the launching intent, and offers to write
 * to that contact or to search its mails. onCreate binds the views and creates and attaches the
 * presenter. It then asks the presenter to read the intent, and the presenter calls back
 * onContactLoaded straight away, which stores the contact. The click handlers later read that
 * stored contact, so they depend on that callback having run.
 */
package com.renlefen.fastemail.ui.detail.contact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prefs.PrefsUtils;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.Contact;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.ui.base.BaseActivity;
import com.renlefen.fastemail.ui.compose.ComposeMailActivity;
import com.renlefen.fastemail.ui.detail.contact.model.ContactModel;
import com.renlefen.fastemail.ui.detail.contact.presenter.ContactPresenter;
import com.renlefen.fastemail.ui.detail.contact.search.SearchMailOfAccountActivity;
import com.renlefen.fastemail.ui.detail.contact.select.ContactSelectListener;
import com.renlefen.fastemail.util.AdHelper;
import com.renlefen.fastemail.util.ViewUtils;

public class DetailContactActivity extends BaseActivity implements ContactSelectListener {
    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.imv_thumbnail)
    ImageView imvThumbnail;

    @BindView(R.id.tv_display_name)
    TextView tvDisplayName;

    @BindView(R.id.tv_address_mail)
    TextView tvAddressMail;

    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAds;

    private ContactModel model;
    private ContactPresenter presenter;
    private EmailAccount contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_contact);
        // setupToolbar must run first because it calls ButterKnife.bind, which fills mToolbar and
        // the other bound fields. onSetup must run before loadContact because it creates the
        // presenter and attaches this view.
        setupToolbar();
        onSetup();
        showBannerAds();
        presenter.loadContact(getIntent());
    }

    private void setupToolbar() {
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back_topbar_white);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    public void showBannerAds() {
        // The banner is requested only when a network is connected. It is posted to the main
        // thread's looper, so it runs after onCreate returns.
        if (isNetworkConnected()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AdHelper.showBanner(DetailContactActivity.this, viewBannerAds);
                }
            });
        }
    }

    @Override
    public void onContactLoaded(EmailAccount contactInfo) {
        // The contact is kept for the click handlers, which build the compose and search requests
        // from its address.
        contact = contactInfo;
        tvDisplayName.setText(contactInfo.getDisplayNameOrAddress());
        // The avatar is drawn from the same text shown as the display name.
        ViewUtils.loadAvatar(imvThumbnail, contactInfo.getDisplayNameOrAddress());
        tvAddressMail.setText(contactInfo.getAddress());
    }

    @Override
    public void onSetup() {
        super.onSetup();
        model = new ContactModel();
        presenter = new ContactPresenter(model);
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is detached once the activity is destroyed, so the presenter no longer holds
        // it.
        presenter.detachView();
    }

    @OnClick({R.id.imv_thumbnail, R.id.tv_address_mail, R.id.btn_search})
    void onClick(View view) {
        // contact must already be set by onContactLoaded. Both actions read its address.
        switch (view.getId()) {
            case R.id.imv_thumbnail:
            case R.id.tv_address_mail:
                // Both click branches write the same preference flag as true before they open
                // another screen.
                PrefsUtils.putValue(this, "KEY_APP_IS_UNLOCKED", true);
                ComposeMailActivity.startComposeMail(this, new Contact(contact.getAddress(), contact.getDisplayNameOrAddress()));
                break;
            case R.id.btn_search:
                PrefsUtils.putValue(this, "KEY_APP_IS_UNLOCKED", true);
                Intent intent = new Intent(this, SearchMailOfAccountActivity.class);
                // The search screen must read the address under this exact extra key.
                intent.putExtra("EXTRA_EMAIL_TO_SEARCH_MAILS_OF_ACCOUNT", contact.getAddress());
                startActivity(intent);
                break;
        }
    }
}
