/*
 * Turns BaseDialog into a signature editor. newInstance puts the starting signature into the
 * arguments bundle, and onCreate reads it back, so the value survives the fragment being
 * recreated. onCreateView lets the base class inflate and bind the views, then sets the title to
 * the account address, sets the Cancel and Save labels, fills in the text and installs a
 * DialogListener. Save passes the edited text to the SignatureListener and dismisses; Cancel only
 * dismisses. The listener comes from the host context when it implements SignatureListener, or
 * from setSignatureListener.
 */
package com.renlefen.fastemail.ui.setting.signature;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.local.AccountManager2;

public class SignatureDialog extends BaseDialog {

    /**
     * Stays null when the arguments have no value, and in that case the text field is left empty.
     */
    private String currentSignature;

    /**
     * Cleared in onDetach, so a listener given through setSignatureListener does not outlive a
     * detach.
     */
    private SignatureListener signatureListener;

    public interface SignatureListener {
        void onSignatureChanged(String signature);
    }

    public static SignatureDialog newInstance(String currentSignature) {
        SignatureDialog signatureDialog = new SignatureDialog();
        Bundle bundle = new Bundle();
        // The key must match the one read back in onCreate().
        bundle.putString("CUR_SIGNATURE", currentSignature);
        signatureDialog.setArguments(bundle);
        return signatureDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentSignature = getArguments().getString("CUR_SIGNATURE");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs at attach time and replaces any listener set before it, but only when the host
        // implements the interface.
        if (context instanceof SignatureListener) {
            this.signatureListener = (SignatureListener)context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // setupViews must run after super.onCreateView, because the setters it calls use the views
        // that the base class binds there.
        setupViews();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Show the keyboard as soon as the dialog opens
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        );
    }

    @Override
    public void onDetach() {
        super.onDetach();
        signatureListener = null;
    }

    public void setSignatureListener(SignatureListener signatureListener) {
        this.signatureListener = signatureListener;
    }

    private void setupViews() {
        setTitle(AccountManager2.getCurrentAccount().getAddress());
        setLeftText(getString(R.string.action_cancel));
        setRightText(getString(R.string.action_save));

        // TextUtils.isEmpty covers both null and "", so neither one is written into the field.
        if (!TextUtils.isEmpty(currentSignature)) {
            setContent(currentSignature);
        }
        setDialogListener(new DialogListener() {
            @Override
            public void onCancel() {
                dismiss();
            }

            @Override
            public void onConfirm(String content) {
                // An empty field is passed on as "", so saving a blank field clears the signature.
                // The dialog closes even when no listener is set.
                if (signatureListener != null) {
                    signatureListener.onSignatureChanged(content);
                }
                dismiss();
            }
        });
    }
}
