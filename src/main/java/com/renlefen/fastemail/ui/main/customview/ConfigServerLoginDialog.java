/*
 * Shows a form for signing in to a mail account with manually entered IMAP and SMTP settings. The
 * email and password from newInstance prefill the form, and the two host fields are guessed from
 * the address's domain. Tapping sign-in parses both ports, shows the loading overlay, and passes
 * the form values to AccountManager2.signInWithDetails. On success the ServerConfig is saved
 * through ServerConfigStore and ConfigRepository, the account becomes current, and the listener is
 * told. Views are bound in onCreateView and released in onDestroyView through the stored Unbinder,
 * so they can only be used between those two calls.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.ServerConfig;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.firebase.ConfigRepository;
import com.renlefen.fastemail.ui.base.SafeDismissDialogFragment;
import com.renlefen.fastemail.ui.signin.customview.SplashScreenView;
import com.renlefen.fastemail.util.EmailUtils;
import com.renlefen.fastemail.util.ServerConfigStore;
import com.renlefen.fastemail.util.ToastUtils;

public class ConfigServerLoginDialog extends SafeDismissDialogFragment {
    @BindView(R.id.edt_email)
    EditText edtEmail;
    @BindView(R.id.edt_password)
    EditText edtPassword;
    @BindView(R.id.edt_host)
    EditText edtImapHost;
    @BindView(R.id.edt_port)
    EditText edtImapPort;
    @BindView(R.id.edt_out_host)
    EditText edtSmtpHost;
    @BindView(R.id.edt_out_port)
    EditText edtSmtpPort;
    @BindView(R.id.switch_ssl)
    SwitchCompat swSsl;
    @BindView(R.id.switch_out_ssl)
    SwitchCompat swStartTls;
    @BindView(R.id.splash_screen_view)
    SplashScreenView splashScreenView;

    /**
     * Taken from the host context in onAttach or given through setListener. It is null when
     * neither applies, so every use checks it first.
     */
    private OnSignInListener listener;
    /**
     * Holds the result of ButterKnife.bind in bindViews. onDestroyView unbinds it, which needs
     * onCreateView to have run first.
     */
    private Unbinder unbinder;

    private boolean keepSplashOnBack = true;

    /**
     * The values go into the arguments Bundle so they survive re-creation of the fragment.
     * bindViews reads them back under the same two keys.
     */
    public static ConfigServerLoginDialog newInstance(String email, String password) {
        ConfigServerLoginDialog configServerLoginDialog = new ConfigServerLoginDialog();
        Bundle args = new Bundle();
        args.putString("BUNDLE_KEY_EMAIL", email);
        args.putString("BUNDLE_KEY_PASSWORD", password);
        configServerLoginDialog.setArguments(args);
        return configServerLoginDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Material theme only exists from Lollipop onward, so older devices get the
        // device-default light theme instead; both have no title bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar);
        else
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is also removed at the window level, before the view is inflated, because
        // requestFeature has to be called before content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // An outside tap does not close this dialog, so a stray touch cannot throw away the typed
        // settings.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_login_config_server_mail, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds the fields first, then fills them from the arguments. For example, if
     * EmailUtils.getDomain returns "example.com", the hosts become "imap.example.com" and
     * "smtp.example.com". The port fields keep whatever the layout gives them.
     */
    private void bindViews(View view) {
        unbinder = ButterKnife.bind(this, view);
        if (getArguments() != null) {
            String email = getArguments().getString("BUNDLE_KEY_EMAIL");
            String password = getArguments().getString("BUNDLE_KEY_PASSWORD");
            edtEmail.setText(email);
            edtPassword.setText(password);

            final String domain = EmailUtils.getDomain(email);
            edtImapHost.setText(String.format("imap.%s", domain));
            edtSmtpHost.setText(String.format("smtp.%s", domain));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host is adopted only if it implements the interface. Otherwise a listener passed to
        // setListener is kept.
        if (context instanceof OnSignInListener) {
            listener = (OnSignInListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps callbacks from reaching a detached host. It also drops a
        // listener that was given through setListener.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views and removes their click listeners. The binding throws if it is
        // unbound a second time.
        unbinder.unbind();
    }

    /**
     * Runs when the sign-in button is tapped, through the binding class. An empty or non-numeric
     * port, such as "" or "99a", makes parseInt throw. That field then shows an error, and the
     * method returns before any loading or request starts.
     */
    @OnClick
    void signIn() {
        EmailAccount emailAccount = new EmailAccount();
        emailAccount.setAddress(edtEmail.getText().toString());
        emailAccount.setProviderType(4);
        emailAccount.setPassword(edtPassword.getText().toString());
        int imapPort;
        try {
            imapPort = Integer.parseInt(edtImapPort.getText().toString());
        } catch (Exception ex) {
            edtImapPort.setError(getString(R.string.please_try_again));
            return;
        }
        int smtpPort;
        try {
            smtpPort = Integer.parseInt(edtSmtpPort.getText().toString());
        } catch (Exception ex) {
            edtSmtpPort.setError(getString(R.string.please_try_again));
            return;
        }

        // The overlay is shown only after both ports have parsed, so an input error never leaves
        // it visible.
        showLoading(true);

        // The switch states become "1" or "0" text for the stored ServerConfig, while
        // signInWithDetails receives the booleans directly.
        final String strStartTls = swStartTls.isChecked() ? "1" : "0";
        final String strSsl = swSsl.isChecked() ? "1" : "0";
        // The config is built before the request, so the success callback uses the values as they
        // were at tap time. Its domain comes from the address as typed now, not from the argument.
        final ServerConfig config = new ServerConfig(EmailUtils.getDomain(edtEmail.getText().toString()),
                edtImapHost.getText().toString(), String.valueOf(imapPort), strSsl,
                edtSmtpHost.getText().toString(), String.valueOf(smtpPort), strStartTls);
        logEvent("signInManual");
        // Ports are sent as the parsed numbers turned back into text, so a field holding "0993" is
        // sent as "993".
        AccountManager2.signInWithDetails(emailAccount,
                edtImapHost.getText().toString(), String.valueOf(imapPort),
                edtSmtpHost.getText().toString(), String.valueOf(smtpPort),
                swSsl.isChecked(), swStartTls.isChecked(), new ApiCallback<EmailAccount>() {
                    @Override
                    public void onSuccess(EmailAccount result) {
                        logEvent("signInManualSuccess");
                        // The config is stored and the listener notified before the overlay is
                        // hidden.
                        onSignInSuccess(result, config);
                        showLoading(false);
                    }

                    @Override
                    public void onFailure(String message) {
                        logEvent("signInManualFailed");
                        ToastUtils.show(R.string.signin_manual_failed);
                        showLoading(false);
                    }
                });
    }

    /**
     * Saves the config through ServerConfigStore and ConfigRepository, then makes the signed-in
     * account current, then notifies the listener if one is set.
     */
    private void onSignInSuccess(EmailAccount emailAccount, ServerConfig serverConfig) {
        ServerConfigStore.saveServerConfig(serverConfig);
        ConfigRepository.getInstance().saveSignInConfig(serverConfig);
        AccountManager2.setCurrentAccount(emailAccount);
        showLoading(false);
        if (listener != null)
            listener.onAccountSaved(serverConfig);
    }

    /**
     * Every dismissal, including dismiss() from the back button, also runs the host activity's
     * back handling. Any exception, such as the one thrown when no activity is attached, is
     * printed and ignored.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        try {
            getActivity().onBackPressed();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles the back button and the show-password button; other clicks routed to this method do
     * nothing.
     */
    @OnClick
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                dismiss();
                break;
            case R.id.btn_show_password:
                // Switches the password between hidden and readable, keeping the cursor at its end.
                edtPassword.setTransformationMethod(edtPassword.getTransformationMethod() instanceof PasswordTransformationMethod ? null : PasswordTransformationMethod.getInstance());
                edtPassword.setSelection(edtPassword.length());
                break;
        }
    }

    public void setListener(OnSignInListener listener) {
        this.listener = listener;
    }

    /**
     * The null check matters because onDestroyView's unbind sets splashScreenView to null, and the
     * sign-in callbacks can still arrive after that.
     */
    public void showLoading(boolean isShow) {
        if (splashScreenView != null) {
            splashScreenView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            splashScreenView.setLoading(isShow);
        }
    }

    /**
     * Receives the ServerConfig that has just been saved after a successful manual sign-in.
     */
    public interface OnSignInListener {
        void onAccountSaved(ServerConfig serverConfig);
    }
}
