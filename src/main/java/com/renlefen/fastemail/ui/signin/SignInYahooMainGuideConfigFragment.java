/*
 * Shows the guide screen that comes before the Yahoo web sign-in, with a title, two lines of text
 * and an image set in setupViews. Back and cancel leave through the activity's back handling.
 * Allow access stacks the step from createNextFragment with a slide-in, and the can't-sign-in link
 * opens getContactUrl in a browser. Subclasses can override setupViews, createNextFragment and
 * getContactUrl to reuse the screen for another provider.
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

public class SignInYahooMainGuideConfigFragment extends BaseFragment {

    @BindView(R.id.tv_fragment_title)
    protected TextView tvTitle;
    @BindView(R.id.tv_content_1)
    protected TextView tvContent1;
    @BindView(R.id.tvcontent_2)
    protected TextView tvContent2;
    @BindView(R.id.iv_guide)
    protected ImageView ivGuide;

    Unbinder unbinder;

    /**
     * Public, and read by createNextFragment to pass the address on.
     */
    public String email = "";

    public static SignInYahooMainGuideConfigFragment newInstance(String email) {

        SignInYahooMainGuideConfigFragment fragment = new SignInYahooMainGuideConfigFragment();
        Bundle args = new Bundle();
        args.putString("EMAIL_NAME", email);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_guilde_config_yahoo, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Missing arguments leave email empty, and that empty value is passed on to the next
        // fragment.
        if(getArguments() != null){
            email = getArguments().getString("EMAIL_NAME", "");
        }

        setupViews();

        return rootView;
    }

    public void setupViews(){
        tvTitle.setText(getString(R.string.title_config_yahoo));
        tvContent1.setText(R.string.welcom_to_yahoo_mail);
        tvContent2.setText(R.string.str_mess_login_yahoo);
        ivGuide.setImageResource(R.drawable.img_guide_yahoo);
    }


    @OnClick
    public void onClick(View v){

        // Each case matches a view id; clicks on ids without a case do nothing.
        switch (v.getId()){

            case R.id.btn_back:
            case R.id.btn_cancel:

                getActivity().onBackPressed();
                break;
            case R.id.btn_allow_access: {

                logEvent("signInYahooOpenWeb");

                // Catches any Throwable, including a failed cast when the host is not
                // SignInHomeActivity, reports it to the log and Crashlytics, and leaves the user
                // on this screen.
                try {

                    SignInHomeActivity activity = ((SignInHomeActivity) getActivity());
                    activity.addFragmentWithSlideIn(R.id.frm_container, createNextFragment());
                } catch (Throwable e) {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    Logger2.error("SelectAccountToSignInFragment", "showFragment: error", e.getMessage());
                    break;
                }
                break;
            }

            case R.id.tv_cant_sign_in:
                // ACTION_VIEW opens the address in whatever app handles web links; if none is
                // installed, startActivity throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getContactUrl())));
                break;
            default:
                break;
        }
    }

    protected BaseFragment createNextFragment() {
        return SignInYahooMailConfigFragment.newInstance(email);
    }

    protected String getContactUrl() {
        return "https://www.contact-customersupport.com/problems-third-party-apps-configuration-yahoo-mail/";
    }
}
