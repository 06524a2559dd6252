/*
 * Shows a guide screen that explains how to allow AOL mail access. It reuses the Yahoo guide
 * layout and strings, with the brand word swapped and the image replaced. onCreateView binds the
 * views, reads the email argument and fills the content through setupContent. Allow-access slides
 * in the fragment from createNextFragment. Cancel and back go back. The can't-sign-in link opens
 * the help URL in another app.
 */
package com.renlefen.fastemail.ui.signin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.base.BaseFragment;
import com.renlefen.fastemail.util.Logger2;

public class SignInAoLMainGuideConfigFragment extends BaseFragment {

    @BindView(R.id.tv_fragment_title)
    protected TextView tvTitle;
    @BindView(R.id.tv_content_1)
    protected TextView tvContent1;
    @BindView(R.id.tvcontent_2)
    protected TextView tvContent2;
    @BindView(R.id.iv_guide)
    protected ImageView ivGuide;

    public String email = "";

    Unbinder unbinder;

    public static SignInAoLMainGuideConfigFragment newInstance(String email) {
        SignInAoLMainGuideConfigFragment fragment = new SignInAoLMainGuideConfigFragment();
        Bundle args = new Bundle();
        args.putString("EMAIL_NAME", email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is the Yahoo guide layout; setupContent overwrites its texts and image for AOL.
        View rootView = inflater.inflate(R.layout.fragment_guilde_config_yahoo, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // With no arguments, email stays "" and is passed on as is.
        if (getArguments() != null) {
            email = getArguments().getString("EMAIL_NAME", "");
        }

        setupContent();
        return rootView;
    }

    public void setupContent() {
        // Only occurrences of "Yahoo" are replaced, here with "Aol", so a translated string
        // without that word stays unchanged.
        String text = getString(R.string.title_config_yahoo).replace("Yahoo", "Aol");
        tvTitle.setText(text);
        text = getString(R.string.welcom_to_yahoo_mail).replace("Yahoo", "Aol");
        tvContent1.setText(text);
        text = getString(R.string.str_mess_login_yahoo).replace("Yahoo", "Aol");
        tvContent2.setText(text);
        ivGuide.setImageResource(R.drawable.img_guilde_aol);
    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_allow_access:
                logEvent("signInAolOpenWeb");
                try {
                    ((SignInHomeActivity) getActivity()).addFragmentWithSlideIn(R.id.frm_container, createNextFragment());
                } catch (Throwable e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    Logger2.logError("SelectAccountToSignInFragment", "showFragment: error", e.getMessage());
                }
                break;
            case R.id.btn_cancel:
            // Cancel falls through to the same back handling as the back button.
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_cant_sign_in:
                // ACTION_VIEW hands the https link to whatever app can open it; if no app can,
                // startActivity throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getHelpUrl())));
                break;
        }
    }

    /**
     * Protected so that a subclass can send the flow to another fragment. email is always
     * handed on.
     */
    protected BaseFragment createNextFragment() {
        return SignInAoLMailConfigFragment.newInstance(email);
    }

    /**
     * A subclass can override this to point the can't-sign-in link at a different page.
     */
    protected String getHelpUrl() {
        return "https://help.aol.com/articles/allow-apps-that-use-less-secure-sign-in";
    }

}
