/*
 * Drives the sign-in screen for one mail provider type. The arguments fix the type, a preset
 * address and a flag, and onCreateView binds the views, styles the header for that type and wires
 * the keyboard, focus and click handlers. attemptSignIn validates the fields and sends "gmail.com"
 * addresses to a separate activity. Other addresses go to AccountRepository, and a successful
 * account is handed to the SignInHomeActivity host. A failed type 4 sign-in retries with settings
 * fetched by domain, while types 5 and 7 push a guide fragment. Every callback checks that the
 * fragment is still attached before touching views.
 */
package com.renlefen.fastemail.ui.signin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.ServerConfig;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.mail.AccountRepository;
import com.renlefen.fastemail.data.firebase.ConfigRepository;
import com.renlefen.fastemail.ui.base.BaseActivity;
import com.renlefen.fastemail.ui.base.BaseFragment;
import com.renlefen.fastemail.ui.main.customview.ConfigServerLoginDialog;
import com.renlefen.fastemail.ui.signin.customview.SplashScreenView;
import com.renlefen.fastemail.util.EmailUtils;
import com.renlefen.fastemail.util.EmailValidator;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.util.ServerConfigStore;
import com.renlefen.fastemail.util.StringUtils;
import com.renlefen.fastemail.util.ViewUtils;
import com.renlefen.fastemail.util.error.ErrorHandler;

public class SignInFragment extends BaseFragment implements ConfigServerLoginDialog.OnSignInListener {

    /**
     * Last values read from the fields by attemptSignIn; email is also seeded from the EMAIL_NAME
     * argument so that onCreateView can prefill the field.
     */
    private String email, password;
    @BindView(R.id.edt_email)
    EditText edtEmail;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.img_logo)
    ImageView imgLogo;
    @BindView(R.id.div_email)
    View divEmail;
    @BindView(R.id.div_password)
    View divPassword;
    Unbinder unbinder;
    @BindView(R.id.tv_login_failed)
    TextView tvLoginFailed;
    @BindView(R.id.tv_other_mail)
    TextView btnOtherMail;
    @BindView(R.id.btn_manual_config)
    TextView tvManualConfig;
    @BindView(R.id.splash_screen_view)
    SplashScreenView splashScreenView;
    @BindView(R.id.tv_cant_sign_in)
    public TextView tvCantSignIn;
    /**
     * Provider type code from ARG_TYPE_MAIL; it selects the header in setupForMailType, the
     * analytics name in getLoginTypeName and the failure handling in attemptSignIn.
     */
    private int mailType;
    /**
     * Only consulted for type 2, where it switches the analytics name between HOTMAIL and OUTLOOK.
     */
    private boolean isHotMail = false;
    /**
     * Holds the most recently shown server settings dialog; each show replaces it and registers
     * this fragment as its listener.
     */
    private ConfigServerLoginDialog configDialog;
    /**
     * Null when the host does not implement SignInListener, in which case saved-settings events
     * from the dialog are dropped.
     */
    private SignInListener listener;
    private FirebaseAnalytics analytics;

    public SignInFragment() {
    }

    /**
     * Builds the fragment with an empty preset address, so the email field starts blank.
     */
    public static SignInFragment newInstance(int type, boolean hotMail) {
        SignInFragment signInFragment = new SignInFragment();
        Bundle args = new Bundle();
        args.putInt("ARG_TYPE_MAIL", type);
        args.putBoolean("IS_HOT_MAIL", hotMail);
        args.putString("EMAIL_NAME", "");
        signInFragment.setArguments(args);
        return signInFragment;
    }

    /**
     * Builds the fragment with a preset address; the flag is always false here, so type 2 is
     * reported as OUTLOOK.
     */
    public static SignInFragment newInstance(int type, String email) {
        SignInFragment signInFragment = new SignInFragment();
        Bundle args = new Bundle();
        args.putInt("ARG_TYPE_MAIL", type);
        args.putBoolean("IS_HOT_MAIL", false);
        args.putString("EMAIL_NAME", email);
        signInFragment.setArguments(args);
        return signInFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: type 0, flag false and a null email,
        // so both switches below take their default branches.
        if (getArguments() != null) {
            mailType = getArguments().getInt("ARG_TYPE_MAIL");
            isHotMail = getArguments().getBoolean("IS_HOT_MAIL");
            email = getArguments().getString("EMAIL_NAME");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Analytics is obtained here because the logEvent calls made in callbacks need it.
        analytics = FirebaseAnalytics.getInstance(context);
        // The listener is optional, so a host that does not implement the interface gets no
        // callback rather than a cast failure.
        if (context instanceof SignInListener) {
            listener = (SignInListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        // Binding has to come first, since every following line dereferences an injected view.
        unbinder = ButterKnife.bind(this, view);
        edtEmail.setText(email);
        setupForMailType(mailType);
        // The overlay starts hidden; attemptSignIn and signInWithServerConfig show it for the
        // duration of a request.
        showProgress(false);

        // IMAP accounts start with the manual server configuration dialog
        if (mailType == 4) {
            tvManualConfig.setVisibility(View.VISIBLE);
            // The dialog receives the current field text, which at this point is the preset
            // address and an empty password.
            configDialog = ConfigServerLoginDialog.newInstance(String.valueOf(edtEmail.getText()), String.valueOf(edtPassword.getText()));
            configDialog.show(getFragmentManager(), "");
            configDialog.setListener(this);

        }
        setupListeners();
        return view;
    }

    /**
     * Both fields share one editor-action handler, while only the password field reacts to focus.
     */
    public void setupListeners() {
        TextView.OnEditorActionListener onEditorActionListener = this::onEditorAction;
        edtPassword.setOnFocusChangeListener(this::onPasswordFocusChange);
        edtPassword.setOnEditorActionListener(onEditorActionListener);
        edtEmail.setOnEditorActionListener(onEditorActionListener);
    }

    /**
     * Returns true to consume DONE or NEXT, so pressing Next in the email field also starts a
     * sign-in instead of moving focus; other actions fall through to default handling.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            attemptSignIn();
            return true;
        }
        return false;
    }

    private void onPasswordFocusChange(View view, boolean hasFocus) {
        // When the password field gains focus while the address is on "gmail.com", the user is
        // sent to the separate sign-in activity before any password is typed.
        if (hasFocus && EmailUtils.getDomain(edtEmail.getText().toString()).equals("gmail.com")) {
            openGoogleSignIn();
        }
    }

    /**
     * Passes the trimmed address as an extra. The request is started on the activity, so its
     * result with code 4426 arrives at the host activity, not at this fragment.
     */
    private void openGoogleSignIn() {
        Intent intent = new Intent(getActivity(), SignInGoogleFromOtherMailActivity.class);
        intent.putExtra("EXTRA_EMAIL_GOOGLE_TO_SIGN_IN_FROM_OTHER_MAIL", edtEmail.getText().toString().trim());
        getActivity().startActivityForResult(intent, 4426);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @OnClick
    void onClick(View view) {
        // Guards against rapid repeats on top of the debouncing listeners that the binding
        // installs.
        if (ViewUtils.isFastClick()) { //double click
            return;
        }
        switch (view.getId()) {
            case R.id.btn_sign_in:
                attemptSignIn();
                break;
            case R.id.btn_manual_config:
                configDialog = ConfigServerLoginDialog.newInstance(String.valueOf(edtEmail.getText()), String.valueOf(edtPassword.getText()));
                configDialog.show(getFragmentManager(), "");
                configDialog.setListener(this);
                break;
            case R.id.btn_show_password:
                // Switches the password between hidden and readable, keeping the cursor at its end.
                edtPassword.setTransformationMethod(edtPassword.getTransformationMethod() instanceof PasswordTransformationMethod ? null : PasswordTransformationMethod.getInstance());
                edtPassword.setSelection(edtPassword.length());
                break;
            case R.id.tv_cant_sign_in:
                // Type 5 gets one help page and every other type the other; the link is only
                // visible for types 5 and 7. A failure to start a viewer is logged rather than
                // thrown.
                try {
                    if (mailType == 5) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.contact-customersupport.com/problems-third-party-apps-configuration-yahoo-mail/")));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://help.aol.com/articles/allow-apps-that-use-less-secure-sign-in")));
                    }
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
                break;
        }
    }

    /**
     * Trims both fields, validates them, and then takes one of three paths: show the validation
     * message, divert "gmail.com" addresses, or run an asynchronous sign-in with progress shown.
     */
    private void attemptSignIn() {
        // Because of the trim, a password made only of spaces is reported as empty by
        // validateInput.
        email = edtEmail.getText().toString().trim();
        password = edtPassword.getText().toString().trim();
        String errorMsg = validateInput(email, password);
        // validateInput returns an empty string for valid input, so any text here means a rule
        // failed.
        if (TextUtils.isEmpty(errorMsg)) {
            String domain = EmailUtils.getDomain(email);
            if (domain.equals("gmail.com")) {
                openGoogleSignIn();
            } else {
                edtEmail.clearFocus();
                edtPassword.clearFocus();
                showProgress(true);
                logEvent("signIn" + getLoginTypeName(mailType));
                Crashlytics.logException(new Throwable(EmailUtils.getDomain(email)));
                // Callbacks may arrive after the user has left the screen; each one returns early
                // when the fragment has no activity or is no longer added.
                AccountRepository.getInstance().signIn(email, password, mailType, new ApiCallback<EmailAccount>() {
                    @Override
                    public void onSuccess(EmailAccount emailAccount) {
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        // The event name is built from mailType; for example, type 7 logs
                        // "signInAOLMAILSuccess".
                        logEvent("signIn" + getLoginTypeName(mailType) + "Success");
                        ((SignInHomeActivity) getActivity()).saveAccountAndFinish(emailAccount);
                        showProgress(false);
                    }

                    @Override
                    public void onFailure(String message) {
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        Logger2.d("SignInFragment onFailure", message);
                        // IMAP: retry with the settings provided by the config server
                        if (mailType == 4) {
                            // For type 4 the overlay stays visible, and a new account carrying the
                            // typed address, type and password goes on to the domain-lookup retry.
                            final EmailAccount emailAccount = new EmailAccount();
                            emailAccount.setAddress(email);
                            emailAccount.setProviderType(mailType);
                            emailAccount.setPassword(password);
                            signInWithServerConfig(emailAccount, email);
                        } else {
                            tvLoginFailed.setText(getString(R.string.msg_error_common));
                            showProgress(false);
                            // Types 5 and 7 show their guide fragment in the host container
                            // instead of reporting through ErrorHandler. A failed addition is
                            // caught and logged, leaving the inline error text visible.
                            if (mailType == 5) {
                                try {
                                    ((SignInHomeActivity) getActivity()).addFragmentWithSlideIn(R.id.frm_container, SignInYahooMainGuideConfigFragment.newInstance(email));
                                } catch (Throwable ex) {
                                    ex.printStackTrace();
                                    Crashlytics.logException(ex);
                                }
                            } else if (mailType == 7) {
                                try {
                                    ((SignInHomeActivity) getActivity()).addFragmentWithSlideIn(R.id.frm_container, SignInAoLMainGuideConfigFragment.newInstance(email));
                                } catch (Throwable ex) {
                                    ex.printStackTrace();
                                    Crashlytics.logException(ex);
                                }
                            } else {
                               // Only types other than 4, 5 and 7 log the Failed event at this
                               // point.
                               logEvent("signIn" + getLoginTypeName(mailType) + "Failed");
                                ErrorHandler.getInstance().handleError((BaseActivity) getActivity());
                            }
                        }

                    }
                });
            }
        } else {
            // Validation failures stay inline and start no request.
            tvLoginFailed.setText(errorMsg);
        }
    }

    /**
     * Looks up server settings for the address's domain and signs in with them; the email
     * parameter shadows the field with the same value. Three outcomes end in the same handling:
     * the lookup fails, it returns no IMAP host, or the sign-in with the returned settings fails.
     * Each one logs the Failed event, shows the common error, hides progress, reveals the manual
     * settings button for type 4 and calls ErrorHandler.
     */
    private void signInWithServerConfig(final EmailAccount emailAccount, final String email) {
        Log.d("ServerConfig", "getConfigFromServerAndSignInAgain");
        Bundle bundle = new Bundle();
        bundle.putString("login_type", getLoginTypeName(mailType));
        // domain_email is left out of the analytics bundle for an empty address, while login_type
        // is always present.
        if (!TextUtils.isEmpty(email)) {
            bundle.putString("domain_email", EmailUtils.getDomain(email));
        }
        logEvent("getConfigsFromServer", bundle);
        ConfigRepository.getInstance().fetchSignInConfig(EmailUtils.getDomain(email), new ApiCallback<ServerConfig>() {

            @Override
            public void onSuccess(ServerConfig config) {
                Logger2.d("SignInFragment getSignInConfigs onSuccess imap_host= ", config.imapHost);
                // A config without an IMAP host is treated as no config at all and goes to the
                // failure branch below.
                if (config.imapHost != null) {
                    // The fetched settings are stored before the sign-in attempt, so they stay
                    // stored even if that attempt fails.
                    ServerConfigStore.saveServerConfig(config);
                    // The SSL flags arrive as strings: only "1" enables SSL, and "0", any other
                    // text or null all mean off.
                    AccountManager2.signInWithDetails(emailAccount, config.imapHost, config.imapPort, config.smtpHost, config.smtpPort,
                            "1".equals(config.imapSsl),
                            "1".equals(config.smtpSsl),
                            new ApiCallback<EmailAccount>() {
                                @Override
                                public void onSuccess(EmailAccount emailAccount) {
                                    Logger2.d("SignInFragment getConfigFromServerAndSignInAgain onSuccess");
                                    logEvent("successSignInWithConfigsFromServer");
                                    // The success event is logged before the attachment check, so
                                    // it is recorded even if the fragment is gone.
                                    if (getActivity() == null || !isAdded()) {
                                        return;
                                    }
                                    ((SignInHomeActivity) getActivity()).saveAccountAndFinish(emailAccount);
                                    showProgress(false);
                                }

                                @Override
                                public void onFailure(String error) {
                                    Logger2.d("SignInFragment getConfigFromServerAndSignInAgain onFailure", error);

                                    if (getActivity() == null || !isAdded()) {
                                        return;
                                    }

                                    logEvent("signIn" + getLoginTypeName(mailType) + "Failed");

                                    tvLoginFailed.setText(getString(R.string.msg_error_common));
                                    showProgress(false);
                                    if (mailType == 4) {
                                        tvManualConfig.setVisibility(View.VISIBLE);
                                    }
                                    ErrorHandler.getInstance().handleError((BaseActivity) getActivity());
                                }
                            });
                } else {

                    if (getActivity() == null || !isAdded()) {
                        return;
                    }

                    logEvent("signIn" + getLoginTypeName(mailType) + "Failed");

                    tvLoginFailed.setText(getString(R.string.msg_error_common));
                    showProgress(false);
                    if (mailType == 4) {
                        tvManualConfig.setVisibility(View.VISIBLE);
                    }
                    ErrorHandler.getInstance().handleError((BaseActivity) getActivity());
                }
            }

            @Override
            public void onFailure(String error) {
                Logger2.d("SignInFragment getSignInConfigs onFailure");

                if (getActivity() == null || !isAdded()) {
                    return;
                }

                logEvent("signIn" + getLoginTypeName(mailType) + "Failed");

                tvLoginFailed.setText(getString(R.string.msg_error_common));
                showProgress(false);
                if (mailType == 4) {
                    tvManualConfig.setVisibility(View.VISIBLE);
                }
                ErrorHandler.getInstance().handleError((BaseActivity) getActivity());
            }
        });

    }

    /**
     * Visibility and the loading state are always changed together.
     */
    public void showProgress(boolean show) {
        splashScreenView.setVisibility(show ? View.VISIBLE : View.GONE);
        splashScreenView.setLoading(show);
    }

    /**
     * Checks run in order and the first failure wins, returning its message, or "" when all checks
     * pass. For example, a well-formed address with the password "abc" passes the first three
     * checks and fails the length rule, since 3 < 4. The domain check runs only for type 2.
     */
    public String validateInput(String email, String password) {
        if (StringUtils.isEmpty(email)) {
            return getString(R.string.msg_email_signin_empty);
        } else if (!EmailValidator.isValid(email)) {
            return getString(R.string.msg_email_incorrect_format);
        } else if (StringUtils.isEmpty(password)) {
            return getString(R.string.msg_password_signin_empty);
        } else if (password.length() < 4) {
            // The minimum length 4 is inserted into the message between two string resources, so
            // changing the limit means changing both the check and this argument.
            return StringUtils.format(getString(R.string.msg_password_signin_short_1), 4, getString(R.string.msg_password_signin_short_2));
        } else if (mailType == 2 && EmailValidator.isInvalidDomain(EmailUtils.getDomain(email))) {
            return getString(R.string.msg_email_incorrect_format);
        }
        return "";
    }

    /**
     * Maps a type code to the name used in analytics event names and bundles. Type 6 and unknown
     * codes give "OTHER", not the initial "GOOGLE". For example, type 2 with isHotMail set gives
     * "HOTMAIL", so a failure logs "signInHOTMAILFailed".
     */
    public String getLoginTypeName(int mailType) {
        String loginType = "GOOGLE";
        switch (mailType) {
            case 1:
                loginType = "GOOGLE";
                break;
            case 2:
                if (isHotMail) {
                    loginType = "HOTMAIL";
                } else {
                    loginType = "OUTLOOK";
                }
                break;
            case 4:
                loginType = "OTHER";
                break;
            case 3:
                loginType = "YANDEX";
                break;
            case 5:
                loginType = "YAHOO";
                break;
            case 7:
                loginType = "AOLMAIL";
                break;
            default:
                loginType = "OTHER";
                break;
        }
        return loginType;
    }

    /**
     * Styles the header for a type: the logo, the HTML provider label and whether the help link
     * shows. Unknown codes fall to the default branch, which matches type 1.
     */
    public void setupForMailType(int type) {
        // The underline flag is OR-ed into the existing flags so that the other paint settings
        // stay.
        tvCantSignIn.setPaintFlags(tvCantSignIn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // INVISIBLE rather than GONE keeps the link's space in the layout. Only types 5 and 7 make
        // it visible, matching the two help targets in onClick.
        tvCantSignIn.setVisibility(View.INVISIBLE);
        switch (type) {
            case 2:
                if (isHotMail) {
                    setLogo(R.drawable.ic_type_outlook);
                    setProviderLabel("Microsoft <b><font color=\"#0072C6\">Outlook</b>");
                } else {
                    setLogo(R.drawable.ic_type_outlook);
                    setProviderLabel("Microsoft <b><font color=\"#0072C6\">Outlook</b>");
                }
                break;
            case 1:
                setLogo(R.drawable.ic_typegmail);
                setProviderLabel("Google <b>Gmail</b>");
                break;
            case 3:
                setLogo(R.drawable.ic_typeyandexmail);
                setProviderLabel("<b><font color=\"#DD0000\">Y</font>andex</b> Mail");
                break;
            case 5:
                setLogo(R.drawable.ic_type_yahoomail);
                setProviderLabel("<b><font color=\"#4A09A5\">Yahoo</b>");
                tvCantSignIn.setVisibility(View.VISIBLE);
                break;
            case 7:
                setLogo(R.drawable.ic_type_aolmail);
                setProviderLabel("<b><font color=\"#2FC6FF\">Aol.Mail</b>");
                tvCantSignIn.setVisibility(View.VISIBLE);
                break;
            case 6:
                setLogo(R.drawable.ic_type_hotmail);
                setProviderLabel("<b><font color=\"#0072C6\">Hotmail</b>");
                break;
            // Type 4 passes -1, so setLogo keeps the image already in imgLogo.
            case 4:
                setLogo(-1);
                setProviderLabel(getResources().getString(R.string.mail_type_imap));
                break;
            default:
                setLogo(R.drawable.ic_typegmail);
                setProviderLabel("Google <b>Gmail</b>");
                break;
        }
    }

    /**
     * Resource ids are positive, so an id of 0 or less skips the image change while both views are
     * still made visible.
     */
    public void setLogo(int logoId) {
        if (logoId > 0) imgLogo.setImageResource(logoId);
        btnOtherMail.setVisibility(View.VISIBLE);
        imgLogo.setVisibility(View.VISIBLE);
    }

    /**
     * The label text is HTML and goes through StringUtils.fromHtml, so tags such as b and font
     * render as styling.
     */
    public void setProviderLabel(String text) {
        btnOtherMail.setText(StringUtils.fromHtml(text));
    }


    /**
     * Called by ConfigServerLoginDialog; the event is passed on unchanged to the host activity
     * when it implements SignInListener.
     */
    @Override
    public void onAccountSaved(ServerConfig serverConfig) {
        if (listener != null) {
            listener.onAccountSaved(serverConfig);
        }
    }

    /**
     * Implemented by the host activity to receive server settings saved from the manual
     * configuration dialog.
     */
    public interface SignInListener {
        void onAccountSaved(ServerConfig serverConfig);
    }
}
