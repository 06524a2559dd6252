/*
 * Hosts SearchMailFragment for a single address. That address is read from the launching intent
 * into a public field, which the fragment picks up in onReady.
 */
package com.renlefen.fastemail.ui.detail.contact.search;

import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.base.BaseActivity;
import com.renlefen.fastemail.util.AdHelper;

/**
 * Shows the mail search for the mails from one address, with a bottom banner when online.
 */
public class SearchMailOfAccountActivity extends BaseActivity {
  public String searchAddress;
  public FrameLayout adsContainer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_mail_of_account);

    adsContainer = findViewById(R.id.view_banner_ads_bottom);
    loadBottomAds();
    addFragment(R.id.fl_fragment_container, new SearchMailFragment());
    // The fragment does not receive this value as an argument; it reads this public field from its
    // host.
    searchAddress = getIntent().getStringExtra("EXTRA_EMAIL_TO_SEARCH_MAILS_OF_ACCOUNT");
  }

  public void loadBottomAds() {
    // Offline starts get no banner, and nothing retries later. The Handler post delays showBanner
    // until the current main-thread message, here onCreate, has finished.
    if (isNetworkConnected()) {
      new Handler().post(new Runnable() {
        public void run() {
          AdHelper.showBanner(SearchMailOfAccountActivity.this, adsContainer);
        }
      });
    }
  }
}
