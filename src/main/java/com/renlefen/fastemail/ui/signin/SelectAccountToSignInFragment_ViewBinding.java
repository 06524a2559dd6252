/*
 * Connects SelectAccountToSignInFragment to its inflated layout. Nine text views are written into
 * the fragment's fields, and ten views get debouncing click listeners that forward to the
 * fragment's onClick. The privacy policy and homepage text views are both fields and clickable, so
 * each one is looked up once, type-checked, stored and given a listener. The eight buttons have no
 * field on the fragment and are kept only in this class. unbind nulls the fragment's fields,
 * removes every listener and refuses to run twice.
 */
package com.renlefen.fastemail.ui.signin;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class SelectAccountToSignInFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the state flag: non-null while bound, null after unbind.
   */
  private SelectAccountToSignInFragment target;

  /**
   * One reference per clickable view. None of them is read except to remove its listener in
   * unbind.
   */
  private View tvPpView;

  private View tvHomepageView;

  private View btnBackView;

  private View btnGoogleView;

  private View btnOtherMailView;

  private View btnOutlookView;

  private View btnHotmailView;

  private View btnYandexView;

  private View btnYahooView;

  private View btnAolmailView;

  public SelectAccountToSignInFragment_ViewBinding(final SelectAccountToSignInFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView and then castView means one lookup serves both the field and the listener.
    // The failure message names both, so a missing id or a wrong type shows which use broke.
    view = Utils.findRequiredView(source, R.id.tv_pp, "field 'mTxtPrivacyPolicy' and method 'onClick'");
    target.mTxtPrivacyPolicy = Utils.castView(view, R.id.tv_pp, "field 'mTxtPrivacyPolicy'", TextView.class);
    tvPpView = view;
    // Every listener passes the clicked view to the same onClick, which chooses the action by id.
    // That makes the order of these setups irrelevant to dispatch, and a quick repeated tap is
    // dropped by the debouncing base class.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_homepage, "field 'mTxtPrivacyPolicyHomePage' and method 'onClick'");
    target.mTxtPrivacyPolicyHomePage = Utils.castView(view, R.id.tv_homepage, "field 'mTxtPrivacyPolicyHomePage'", TextView.class);
    tvHomepageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that are only displayed need just the typed lookup. No listener is attached, so clicks
    // on them reach no handler here.
    target.mTextViewGmail = Utils.findRequiredViewAsType(source, R.id.textview_gmail, "field 'mTextViewGmail'", TextView.class);
    target.mTextViewYandex = Utils.findRequiredViewAsType(source, R.id.textview_yandex, "field 'mTextViewYandex'", TextView.class);
    target.mTextViewOutlook = Utils.findRequiredViewAsType(source, R.id.textview_outlook, "field 'mTextViewOutlook'", TextView.class);
    target.mTextViewYahoo = Utils.findRequiredViewAsType(source, R.id.textview_yahoo, "field 'mTextViewYahoo'", TextView.class);
    target.mTextViewImap = Utils.findRequiredViewAsType(source, R.id.textview_imap_other, "field 'mTextViewImap'", TextView.class);
    target.mTextViewHotmail = Utils.findRequiredViewAsType(source, R.id.textview_hotmail, "field 'mTextViewHotmail'", TextView.class);
    target.mTextViewAolMail = Utils.findRequiredViewAsType(source, R.id.textview_aolmail, "field 'mTextViewAolMail'", TextView.class);
    // The description names only the method because the fragment has no field for this button. The
    // view still has to be present in the layout.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Starts the Google sign-in activity through the fragment's onClick. The debounce keeps a
    // double tap from launching it twice.
    view = Utils.findRequiredView(source, R.id.btn_google, "method 'onClick'");
    btnGoogleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_other_mail, "method 'onClick'");
    btnOtherMailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The provider buttons below are wired the same way. Each one gets its own listener instance,
    // but all of them end in the same onClick.
    view = Utils.findRequiredView(source, R.id.btn_outlook, "method 'onClick'");
    btnOutlookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hotmail, "method 'onClick'");
    btnHotmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_yandex, "method 'onClick'");
    btnYandexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_yahoo, "method 'onClick'");
    btnYahooView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_aolmail, "method 'onClick'");
    btnAolmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectAccountToSignInFragment target = this.target;
    // target is read into a local before it is nulled, so the fields can still be cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields leaves the fragment with no references to the destroyed view tree.
    target.mTxtPrivacyPolicy = null;
    target.mTxtPrivacyPolicyHomePage = null;
    target.mTextViewGmail = null;
    target.mTextViewYandex = null;
    target.mTextViewOutlook = null;
    target.mTextViewYahoo = null;
    target.mTextViewImap = null;
    target.mTextViewHotmail = null;
    target.mTextViewAolMail = null;

    // Each listener is an anonymous class holding target. Removing it breaks the link from the old
    // views back to the fragment.
    tvPpView.setOnClickListener(null);
    tvPpView = null;
    tvHomepageView.setOnClickListener(null);
    tvHomepageView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnGoogleView.setOnClickListener(null);
    btnGoogleView = null;
    btnOtherMailView.setOnClickListener(null);
    btnOtherMailView = null;
    btnOutlookView.setOnClickListener(null);
    btnOutlookView = null;
    btnHotmailView.setOnClickListener(null);
    btnHotmailView = null;
    btnYandexView.setOnClickListener(null);
    btnYandexView = null;
    btnYahooView.setOnClickListener(null);
    btnYahooView = null;
    btnAolmailView.setOnClickListener(null);
    btnAolmailView = null;
  }
}
