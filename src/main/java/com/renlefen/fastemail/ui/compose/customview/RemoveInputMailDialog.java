/*
 * Shows one contact in a popup window placed at the top of the screen and moved down by a given y
 * offset. A tap on the remove button hands that contact to an OnRemoveListener. Every click on the
 * button dismisses the popup. The listener is dropped on detach, so a dialog the system rebuilds
 * reports nothing until setListener is called again.
 */
package com.renlefen.fastemail.ui.compose.customview;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.Contact;
import com.renlefen.fastemail.ui.base.SafeDismissDialogFragment;

/**
 * Small popup under a recipient field that shows the tapped recipient and offers to remove it.
 */
public class RemoveInputMailDialog extends SafeDismissDialogFragment implements View.OnClickListener {
    private static final String ARG_CONTACT = "ARG_CONTACT";
    private static final String ARG_Y_ON_SCREEN = "ARG_Y_ON_SCREEN";
    private Contact contact;
    private int yOnScreen;
    private OnRemoveListener listener;

    /**
     * @param yOnScreen the top of the recipient field on the screen; the popup is placed there
     */
    public static RemoveInputMailDialog newInstance(Contact contact, int yOnScreen) {
        RemoveInputMailDialog dialog = new RemoveInputMailDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_CONTACT, contact);
        bundle.putInt(ARG_Y_ON_SCREEN, yOnScreen);
        dialog.setArguments(bundle);
        // The token is removed by identity, so the listener gets this very instance while the
        // dialog lives; the arguments hold a copy for a re-created dialog.
        dialog.contact = contact;
        return dialog;
    }

    public void setListener(OnRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Keeps the instance that newInstance set; only a dialog rebuilt by the system, whose
            // field starts as null, falls back to the parceled copy.
            if (contact == null) {
                contact = getArguments().getParcelable(ARG_CONTACT);
            }
            yOnScreen = getArguments().getInt(ARG_Y_ON_SCREEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the window's content is set, which is why this
        // runs in onCreateView and not later.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_remove_input_mail, container, false);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvAddressMail = view.findViewById(R.id.tv_address_mail);
        if (contact != null) {
            tvName.setText(contact.getDisplayInfo());
            tvAddressMail.setText(contact.email);
        }
        view.findViewById(R.id.btn_remove).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // This runs in onResume, when the dialog window exists, and again on each resume: full
        // width, height by content, and top gravity, so params.y counts down from the top edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = yOnScreen;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // With no listener or no contact, the tap only dismisses the popup.
        if (v.getId() == R.id.btn_remove && listener != null && contact != null) {
            listener.onRemove(contact);
        }
        dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is not kept in the arguments, so it stays null until setListener is called
        // again.
        listener = null;
    }

    public interface OnRemoveListener {
        void onRemove(Contact contact);
    }
}
