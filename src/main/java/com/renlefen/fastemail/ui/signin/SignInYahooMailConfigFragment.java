/*
 * Shows a Yahoo account page in a WebView so the user can sign in and change a setting there, then
 * moves on to the app's own sign-in form. setupTitleAndLoginUrl supplies the title and the page
 * address. Each finished page address is decoded and checked for both strings from
 * getSuccessUrlKeywords. On a match, SignInHomeActivity removes the web steps and adds the
 * fragment from createNextFragment. A subclass can override these three methods to reuse the flow
 * for another provider.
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

public class SignInYahooMailConfigFragment extends BaseFragment {


    /**
     * setupTitleAndLoginUrl overwrites this before the page loads, so this value is only read if
     * an override of that method leaves the field alone.
     */
    protected String loginUrl = "https://login.yahoo.com/?done=https%3A%2F%2Flogin.yahoo.com%2Faccount%2Fsecurity%3F.scrumb%3D0&authMechanism=primary&eid=100&add=1#less-secure-apps";

    /**
     * Filled from the EMAIL_NAME argument and handed on to the next fragment.
     */
    private String email = "";

    @BindView(R.id.tv_fragment_title)
    protected TextView tvTitle;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.splash_screen_view)
    SplashScreenView splashScreenView;

    Unbinder unbinder;


    public static SignInYahooMailConfigFragment newInstance(String email){

        SignInYahooMailConfigFragment fragment = new SignInYahooMailConfigFragment();

        Bundle args = new Bundle();
        args.putString("EMAIL_NAME", email);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_config_yahoo, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Without arguments, email stays the empty string.
        if(getArguments() != null){
            email = getArguments().getString("EMAIL_NAME", "");
        }

        setupWebView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    public void setupWebView() {
        // setupTitleAndLoginUrl runs first because it reassigns loginUrl before loadUrl reads it. A subclass
        // must override setupTitleAndLoginUrl to load a different page.
        setupTitleAndLoginUrl();

        // The title is set even when webView is null; only the page load is skipped.
        if(null == webView) return;

        webView.setWebViewClient(new LoginWebViewClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(loginUrl);
    }


    public void setupTitleAndLoginUrl(){

        loginUrl = "https://login.yahoo.com/?done=https%3A%2F%2Flogin.yahoo.com%2Faccount%2Fsecurity%3F.scrumb%3D0&authMechanism=primary&eid=100&add=1#less-secure-apps";
        tvTitle.setText(getString(R.string.title_config_yahoo));
    }

    private class LoginWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            setLoadingVisible(true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation, redirects included, loads inside this WebView, so onPageFinished
            // sees each address on the way to the success page.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hidden on every finished page, not just on the success page.
            setLoadingVisible(false);
            try {
                // Decoding turns escaped characters into plain ones so that the plain keyword
                // strings can match.
                url = URLDecoder.decode(url, "UTF-8");

                // Both keywords must be present: an address holding only the first one does not
                // advance.
                if (url.contains(getSuccessUrlKeywords()[0]) && url.contains(getSuccessUrlKeywords()[1])) {
                    logEvent("signInYahooWebSuccess");
                    // The cast requires the host activity to be SignInHomeActivity.
                    SignInHomeActivity activity = (SignInHomeActivity) getActivity();
                    activity.removeWebSignInFragments();
                    activity.addFragment(R.id.frm_container, createNextFragment());
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Entries 0 and 1 are both read, so an override must return at least two strings.
     */
    protected String[] getSuccessUrlKeywords(){
        return new String[]{"https://login.yahoo.com/account/security?el=", "done=https://www"};
    }


    protected BaseFragment createNextFragment(){
        // Passes 5 as the type together with the address taken from the arguments.
        return  SignInFragment.newInstance(5, email);
    }

    /**
     * The binding attaches this handler to rootView and to btn_back; only btn_back acts, and a tap
     * on rootView does nothing.
     */
    @OnClick
    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * The splash view is null after unbind, so page events that arrive after onDestroyView change
     * nothing.
     */
    public void setLoadingVisible(boolean visible){

        if( null != splashScreenView){
            splashScreenView.setVisibility(visible ? View.VISIBLE: View.GONE);
            splashScreenView.setLoading(visible);
        }
    }

}
