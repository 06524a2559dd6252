/*
 * Shows an AOL sign-in page in a WebView and watches the URL of each finished page for two success
 * markers. When both markers appear, it hands the flow to the next sign-in fragment. onCreateView
 * binds the views and reads the email argument. loadWebView then sets the title and login URL
 * through setupTitleAndLoginUrl, attaches LoginPageClient and loads the page. LoginPageClient
 * shows the splash overlay through setLoading when a page starts and hides it when the page
 * finishes. getSuccessMarkers and createNextFragment are protected, so subclasses can change what
 * counts as success and where the flow goes next.
 */
package com.renlefen.fastemail.ui.signin;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.base.BaseFragment;
import com.renlefen.fastemail.ui.signin.customview.SplashScreenView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SignInAoLMailConfigFragment extends BaseFragment {

    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.splash_screen_view)
    SplashScreenView splashScreenView;
    @BindView(R.id.tv_fragment_title)
    protected TextView tvTitle;
    Unbinder unbinder;
    /**
     * loadWebView calls setupTitleAndLoginUrl before loadUrl, and setupTitleAndLoginUrl overwrites this value,
     * so this initial URL is loaded only if setupTitleAndLoginUrl is overridden.
     */
    protected String loginUrl = "https://login.yahoo.com/?done=https%3A%2F%2Flogin.yahoo.com%2Faccount%2Fsecurity%3F.scrumb%3D0&authMechanism=primary&eid=100&add=1#less-secure-apps";
    private String email = "";

    /**
     * The email is stored under "EMAIL_NAME", the key onCreateView reads back, so the two must
     * stay the same.
     */
    public static SignInAoLMailConfigFragment newInstance(String email) {
        SignInAoLMailConfigFragment fragment = new SignInAoLMailConfigFragment();
        Bundle args = new Bundle();
        args.putString("EMAIL_NAME", email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_config_yahoo, container, false);
        // The Unbinder is kept so onDestroyView can release the bindings that fill webView,
        // splashScreenView and tvTitle.
        unbinder = ButterKnife.bind(this, rootView);

        // When getArguments() returns null, email keeps its empty default, and
        // createNextFragment passes that empty address on.
        if (getArguments() != null) {
            email = getArguments().getString("EMAIL_NAME", "");
        }

        // The views are bound at this point, so setupTitleAndLoginUrl can set tvTitle without a null
        // check.
        loadWebView();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, so WebView callbacks that arrive later must not
        // touch them unchecked.
        unbinder.unbind();
    }

    public void loadWebView() {
        setupTitleAndLoginUrl();
        // This check comes after setupTitleAndLoginUrl, which uses tvTitle unchecked.
        if (webView == null)
            return;

        // The client is set before loadUrl so the first page's start and finish events already
        // reach setLoading and the marker check.
        webView.setWebViewClient(new LoginPageClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(loginUrl);
    }

    public void setupTitleAndLoginUrl() {
        // Replaces the default Yahoo login page with the AOL one
        loginUrl = "https://login.aol.com/?done=https%3A%2F%2Flogin.aol.com%2Faccount%2Fsecurity%3F.scrumb%3D0";
        // Only the word "Yahoo" is swapped in the shared title string; if the resource text lacks
        // it, the title is shown unchanged.
        String title = getString(R.string.title_config_yahoo).replace("Yahoo", "AoL");
        tvTitle.setText(title);
    }

    /**
     * These markers are matched against the URL after URL-decoding, so they are written in decoded
     * form. onPageFinished reads indexes 0 and 1, so an override must return at least two entries.
     */
    protected String[] getSuccessMarkers() {
        return new String[]{
                "https://login.aol.com/account/security?el",
                "done=https://www.aol"};
    }

    protected BaseFragment createNextFragment() {
        // This is called from onPageFinished only after both markers match; the 7 is passed
        // through unchanged with the stored email.
        return SignInFragment.newInstance(7, email);
    }

    /**
     * Only rootView and btn_back are wired to this method, and a click on rootView fails the id
     * check and is ignored.
     */
    @OnClick
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            getActivity().onBackPressed();
        }
    }

    /**
     * The null check covers WebView callbacks that arrive after onDestroyView has cleared the
     * bindings.
     */
    public void setLoading(boolean isLoading) {
        if (splashScreenView != null) {
            splashScreenView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            splashScreenView.setAnimating(isLoading);
        }
    }

    private class LoginPageClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView page, String url, Bitmap favicon) {
            super.onPageStarted(page, url, favicon);
            // Every page start, redirects included, shows the overlay, and the matching
            // onPageFinished hides it again.
            setLoading(true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView, and returning true tells WebView the app
            // has handled the URL itself.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            setLoading(false);
            try {
                String decodedUrl = URLDecoder.decode(url, "UTF-8");
                // Both markers in the decoded URL mean the sign-in went through
                if (decodedUrl.contains(getSuccessMarkers()[0]) && decodedUrl.contains(getSuccessMarkers()[1])) {
                    logEvent("signInYahooWebSuccess");
                    // The cast requires the host activity to be a SignInHomeActivity, or it throws
                    // ClassCastException.
                    SignInHomeActivity activity = (SignInHomeActivity) getActivity();
                    activity.removeWebSignInFragments();
                    activity.addFragment(R.id.frm_container, createNextFragment());

                }
            } catch (UnsupportedEncodingException e) {
                // Java always supports UTF-8, so this branch is not expected; if it ever runs, no
                // navigation happens.
                e.printStackTrace();
            }
        }
    }
}
