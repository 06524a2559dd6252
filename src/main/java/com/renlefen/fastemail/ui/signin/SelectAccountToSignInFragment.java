/*
 * The sign-in entry screen that lists the mail providers. onCreateView inflates and binds the
 * layout, underlines the two link text views and sets styled provider labels from HTML markup.
 * onClick decides by view id. The link views open a web page through ACTION_VIEW. The Google
 * button starts SignInGoogleActivity for a result through the host activity. Back is handed to the
 * activity. Every other provider button asks the host SignInHomeActivity to show its sign-in form
 * with a provider number. The binder created in onCreateView is released in onDestroyView, and the
 * next onCreateView binds again.
 */
package com.renlefen.fastemail.ui.signin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.util.StringUtils;

import java.util.Objects;

public class SelectAccountToSignInFragment extends Fragment {

    @BindView(R.id.tv_pp)
    TextView mTxtPrivacyPolicy;

    @BindView(R.id.tv_homepage)
    TextView mTxtPrivacyPolicyHomePage;

    @BindView(R.id.textview_gmail)
    TextView mTextViewGmail;

    @BindView(R.id.textview_yandex)
    TextView mTextViewYandex;

    @BindView(R.id.textview_outlook)
    TextView mTextViewOutlook;

    @BindView(R.id.textview_yahoo)
    TextView mTextViewYahoo;

    @BindView(R.id.textview_imap_other)
    TextView mTextViewImap;

    @BindView(R.id.textview_hotmail)
    TextView mTextViewHotmail;

    @BindView(R.id.textview_aolmail)
    TextView mTextViewAolMail;

    /**
     * Set in onCreateView and released in onDestroyView().
     */
    Unbinder binder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_select_account_to_sign_in, container, false);
        binder = ButterKnife.bind(this, rootView);
        // The OR adds the underline flag and keeps the flags the view already has, such as
        // antialiasing.
        mTxtPrivacyPolicy.setPaintFlags(mTxtPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mTxtPrivacyPolicyHomePage.setPaintFlags(mTxtPrivacyPolicyHomePage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // fromHtml turns the markup into styled text, so the bold and colored parts appear as
        // spans, not as literal tags.
        mTextViewGmail.setText(StringUtils.fromHtml("Google <b>Gmail</b>"));
        //yandex
        mTextViewYandex.setText(StringUtils.fromHtml("<b><font color=\"#DD0000\">Y</font>andex</b> Mail"));
        //ms outlook
        mTextViewOutlook.setText(StringUtils.fromHtml("Microsoft <b><font color=\"#0072C6\">Outlook</b>"));
        //yahoo mail
        mTextViewYahoo.setText(StringUtils.fromHtml("<b>Yahoo!<b> Mail"));
        //aol mail
        mTextViewAolMail.setText(StringUtils.fromHtml("<b>AoL.Mail<b>"));
        mTextViewHotmail.setText(StringUtils.fromHtml("<b>Hotmail<b>"));

        return rootView;
    }

    @OnClick({R.id.tv_pp, R.id.btn_google, R.id.btn_other_mail, R.id.btn_back,
            R.id.btn_hotmail, R.id.btn_outlook, R.id.tv_homepage, R.id.btn_yandex,
            R.id.btn_yahoo, R.id.btn_aolmail})
    void onClick(View view) {
        // Buttons and text views share one handler. Each id in the @OnClick list needs its own
        // case here, or a click on it does nothing.
        switch (view.getId()) {
            case R.id.tv_pp:
                openPrivacyPolicy();
                break;
            case R.id.tv_homepage:
                openHomepage();
                break;
            case R.id.btn_google: {
                // The launch goes through the activity, so the 4426 result reaches its
                // onActivityResult, not this fragment's.
                Intent intent = new Intent(getActivity(), SignInGoogleActivity.class);
                // When the fragment is detached, getActivity() is null and the click is ignored.
                if (getActivity() != null) {
                    getActivity().startActivityForResult(intent, 4426);
                    // Called right after the launch, this swaps the default transition for a fade.
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                break;
            }
            case R.id.btn_back:
                if (getActivity() != null) {
                    // Lets the activity handle back, so this button behaves like the system back
                    // key.
                    getActivity().onBackPressed();
                }
                break;
            case R.id.btn_yandex:
                // Provider numbers are passed unchanged. Only the Hotmail button passes true as the
                // second argument.
                openSignInForm(3);
                break;
            case R.id.btn_hotmail:
                openSignInForm(6, true);
                break;
            case R.id.btn_aolmail:
                openSignInForm(7);
                break;
            case R.id.btn_outlook:
                openSignInForm(2);
                break;
            case R.id.btn_yahoo:
                openSignInForm(5);
                break;
            case R.id.btn_other_mail:
                openSignInForm(4);
                break;
        }
    }

    /**
     * ACTION_VIEW needs an app that can open the link. When none is installed, the failure is only
     * logged and the screen stays as it is.
     */
    private void openPrivacyPolicy() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mailvendor.example/private-policy/"));
            startActivity(intent);
        } catch (ActivityNotFoundException err) {
            Logger2.logError("SelectAccountToSignInFragment", "unable to load privacy policy page");
        }
    }

    /**
     * Works the same way as openPrivacyPolicy, with a different page.
     */
    private void openHomepage() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mailvendor.example/"));
            startActivity(intent);
        } catch (ActivityNotFoundException err) {
            Logger2.logError("SelectAccountToSignInFragment", "unable to load privacy policy page");
        }
    }

    /**
     * Throws a NullPointerException if getActivity() returns null, and a ClassCastException unless
     * the host is SignInHomeActivity.
     */
    private void openSignInForm(int provider) {
        ((SignInHomeActivity) Objects.requireNonNull(getActivity())).showSignInFragment(provider, false);
    }

    /**
     * The same as the one-argument form, but the flag is passed through instead of a fixed false.
     */
    private void openSignInForm(int provider, boolean isHotmail) {
        ((SignInHomeActivity) Objects.requireNonNull(getActivity())).showSignInFragment(provider, isHotmail);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and click listeners so the fragment holds no views of the
        // destroyed layout. If onCreateView has not bound this time, the old binder throws on a
        // second unbind.
        binder.unbind();
    }
}
