/*
 * Shows a dialog of folder buttons for one conversation and reports which folder the user picked.
 * onCreate reads the conversation from the fragment arguments under the key "MoveToFolderDialog".
 * onCreateView binds the views, and initViews uses the conversation's folderApiName to hide the
 * rows that are not offered from that folder. A click passes the conversation, its current folder
 * and a fixed destination string to the listener taken from the host in onAttach, then dismisses.
 * The arguments must hold the conversation before the view is built, because initViews
 * dereferences it.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.ui.base.SafeDismissDialogFragment;
import com.renlefen.fastemail.util.ViewUtils;

public class MoveToFolderDialog extends SafeDismissDialogFragment {

    /**
     * Conversation being moved. It must arrive through the arguments before onCreateView, because
     * initViews reads its folderApiName.
     */
    private EmailConversation mailEntity;
    private FolderSelectListener folderSelectListener;
    private Unbinder unbinder;

    /**
     * Source folder copied from the conversation in initViews and passed as sourceFolder with
     * every selection.
     */
    private String folderName;

    @BindView(R.id.btn_inbox)
    Button btnInbox;

    @BindView(R.id.btn_sent)
    Button btnSent;

    @BindView(R.id.btn_draft)
    Button btnDraft;

    @BindView(R.id.btn_spam)
    Button btnSpam;

    @BindView(R.id.btn_trash)
    Button btnTrash;

    @BindView(R.id.div_inbox)
    View divInbox;

    @BindView(R.id.div_sent)
    View divSent;

    @BindView(R.id.div_draft)
    View divDraft;

    @BindView(R.id.div_spam)
    View divSpam;

    @BindView(R.id.div_trash)
    View divTrash;


    // Reads the conversation passed in the fragment arguments.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mailEntity = getArguments().getParcelable("MoveToFolderDialog");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, so this
        // runs ahead of inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.move_to_folder_dialog, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements the listener receives selections. Otherwise every button
        // press just reaches the final dismiss() call.
        if (context instanceof FolderSelectListener) {
            this.folderSelectListener = (FolderSelectListener) context;
        }
    }

    // Drops the listener taken from the host context.
    @Override
    public void onDetach() {
        super.onDetach();
        folderSelectListener = null;
    }

    @OnClick({R.id.btn_inbox, R.id.btn_sent, R.id.btn_draft, R.id.btn_spam, R.id.btn_trash})
    void onClick(View v) {
        // A tap inside the fast double click window is dropped entirely, including the dismiss at
        // the end.
        if (ViewUtils.isFastDoubleClick()) {
            return;
        }

        // Each button sends a fixed destination string. initViews compares folderName against the
        // same strings.
        switch (v.getId()) {
            case R.id.btn_inbox:
                if (folderSelectListener != null) {
                    folderSelectListener.onFolderSelected(mailEntity, folderName, "INBOX");
                }
                break;
            case R.id.btn_sent:
                if (folderSelectListener != null) {
                    folderSelectListener.onFolderSelected(mailEntity, folderName, "SENT");
                }
                break;
            case R.id.btn_draft:
                if (folderSelectListener != null) {
                    folderSelectListener.onFolderSelected(mailEntity, folderName, "DRAFT");
                }
                break;
            case R.id.btn_spam:
                if (folderSelectListener != null) {
                    folderSelectListener.onFolderSelected(mailEntity, folderName, "SPAM");
                }
                break;
            case R.id.btn_trash:
                if (folderSelectListener != null) {
                    folderSelectListener.onFolderSelected(mailEntity, folderName, "TRASH");
                }
                break;
        }

        // Runs after every handled press, whether or not a listener is attached.
        dismiss();
    }

    private void initViews(View rootView) {
        // Binding comes first because the visibility and background calls below use the bound
        // fields. The Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        this.folderName = mailEntity.folderApiName;

        //Always hide Draft button
        ViewUtils.setVisibility(View.GONE, btnDraft, divDraft);

        // Each branch hides the current folder's row and the rows not offered from it, restyles
        // some buttons, then returns so only one branch runs. For example, from INBOX the Inbox
        // and Sent rows go, leaving Spam and Trash.
        if ("INBOX".equals(folderName)) {
            ViewUtils.setVisibility(View.GONE, btnInbox, divInbox, btnSent, divSent);
            ViewUtils.setBackgroundResource(R.drawable.retangle_white_light_selector, new View[] {btnSent, btnSpam});
            ViewUtils.setBackgroundResource(R.drawable.retangle_white_selector, new View[] {btnDraft, btnTrash});
            return;
        }
        if ("SENT".equals(folderName)) {
            ViewUtils.setVisibility(View.GONE, btnSent, divSent, btnSpam, divSpam, btnInbox, divInbox);
            ViewUtils.setBackgroundResource(R.drawable.retangle_white_light_selector, new View[] {btnTrash});
            ViewUtils.setBackgroundResource(R.drawable.retangle_white_selector, new View[] {btnDraft});
            return;
        }
        if ("DRAFT".equals(folderName)) {
            ViewUtils.setVisibility(View.GONE, btnSpam, divSpam, btnSent, divSent, btnInbox, divInbox);
            ViewUtils.setBackgroundResource(R.drawable.retangle_white_light_selector, new View[] {btnTrash});
            return;
        }
        // From SPAM the Inbox row stays visible, so the conversation can go back to Inbox or on to
        // Trash.
        if ("SPAM".equals(folderName)) {
            ViewUtils.setVisibility(View.GONE, btnSpam, divSpam, btnSent, divSent);
            ViewUtils.setBackgroundResource(R.drawable.retangle_white_selector, new View[] {btnTrash});
            return;
        }
        // From TRASH only the Trash row is hidden, leaving Inbox, Sent and Spam. A folder name
        // matching none of the branches leaves every row visible except Draft.
        if ("TRASH".equals(folderName)) {
            ViewUtils.setVisibility(View.GONE, btnTrash, divTrash);
            return;
        }
    }

    // Releases the view bindings.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding's unbind throws IllegalStateException if the bindings were already cleared,
        // so this must run once per binding.
        unbinder.unbind();
    }

    /**
     * The host context implements this. destFolder is one of INBOX, SENT, DRAFT, SPAM or TRASH,
     * and sourceFolder is the conversation's folderApiName.
     */
    public interface FolderSelectListener {
        void onFolderSelected(EmailConversation conversation, String sourceFolder, String destFolder);
    }
}
