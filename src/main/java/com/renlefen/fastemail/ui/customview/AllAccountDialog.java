/*
 * Shows the saved accounts in a dialog where the user can switch the current account, delete one
 * after confirming, or ask to add a new one. Accounts come in through setAccounts before the view
 * is created. bindViews then hands that list to an AccountMailAdapter and registers this fragment
 * as its action listener, and onResume sizes the window and refreshes the list. Each choice is
 * reported to an AllAccountDialogListener, which is taken from the host context on attach or set
 * directly, and which also learns when the dialog detaches.
 */
package com.renlefen.fastemail.ui.customview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.ui.base.SafeDismissDialogFragment;
import com.renlefen.fastemail.util.AccountManager2;

import java.util.ArrayList;
import java.util.List;

public class AllAccountDialog extends SafeDismissDialogFragment implements AccountMailAdapter.OnAccountActionListener {
    private Unbinder unbinder;
    @BindView(R.id.rv_accounts)
    RecyclerView rvAllAccounts;


    private AllAccountDialogListener listener;
    private AccountMailAdapter adapter;
    private ArrayList<EmailAccount> accounts;
    private LinearLayoutManager layoutManager;
    /**
     * Address of the current account, read from the arguments in onCreate. Tapping the row with
     * this address only closes the dialog.
     */
    private String currentEmail = "";

    /**
     * The address travels in the fragment arguments under the same key that onCreate reads, so it
     * survives the fragment being recreated.
     */
    public static AllAccountDialog newInstance(String currentEmail) {
        AllAccountDialog fragment = new AllAccountDialog();
        Bundle args = new Bundle();
        args.putString("CURRENT_EMAIL_ACCOUNT", currentEmail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentEmail = getArguments().getString("CURRENT_EMAIL_ACCOUNT");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets a full-width, content-height window before refreshing. A NullPointerException here,
        // such as from a missing activity, dialog or window, is only logged, and the refresh is
        // skipped.
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            refreshAccountList();
        } catch (NullPointerException e) {
            Log.d("AllAccountDialog", "onResume NullPointerException");
        }

    }

    public void refreshAccountList() {
        refreshAdapter();
    }

    @Override
    public void onAccountClicked(EmailAccount account) {
        // Choosing the account that is already current only calls dismiss(), with no save and no
        // listener calls.
        if (currentEmail.equals(account.getAddress())) {
            dismiss();
            return;
        }
        // The current account is set and onCurrentAccountChanged is reported right after
        // saveAccount returns, without waiting for its callback. onAccountSaved arrives whenever
        // that callback runs.
        AccountManager2.showProgress(getContext(), getString(R.string.status_please_waiting));
        com.renlefen.fastemail.data.local.AccountManager2.saveAccount(account, new ApiCallback<EmailAccount>() {
            @Override
            public void onSuccess(EmailAccount account) {
                if (listener != null) {
                    listener.onAccountSaved(account);
                }

            }
        });
        com.renlefen.fastemail.data.local.AccountManager2.setCurrentAccount(account);
        if (listener != null) {
            listener.onCurrentAccountChanged(account);
        }
        AccountManager2.hideProgress();
        dismiss();

    }

    @Override
    public void onRemoveRequested(final int position) {
                new AlertDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AlertDialogDanger))
                        .setTitle(getString(R.string.title_warning))
                        .setMessage(getString(R.string.msg_delete_this_account))
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, final int i) {
                                dialogInterface.cancel();
                                // Deletes the account from storage using the index captured when
                                // the removal was requested. It then drops it from the shared list
                                // the adapter reads, so both steps use the same position.
                                com.renlefen.fastemail.data.local.AccountManager2.deleteAccount(accounts.get(position));
                                accounts.remove(position);
                                if (listener != null) {
                                    // With nothing left, the listener only hears onNoAccountsLeft
                                    // and no account becomes current.
                                    if (accounts.isEmpty()) {
                                        listener.onNoAccountsLeft();

                                    } else {
                                        // Picks the account that moved into the removed slot, or
                                        // the first one if the last was removed. Example: with
                                        // three accounts, removing index 1 selects the old index
                                        // 2, which is now at 1. Removing index 2 leaves size 2, so
                                        // 2 < 2 fails and index 0 is chosen.
                                        EmailAccount info = position < accounts.size() ?
                                                accounts.get(position) : accounts.get(0);
                                        com.renlefen.fastemail.data.local.AccountManager2.saveAccount(info, new ApiCallback<EmailAccount>() {
                                            @Override
                                            public void onSuccess(EmailAccount account) {
                                                if (listener != null) {
                                                    listener.onAccountSaved(account);
                                                }

                                            }
                                        });
                                        com.renlefen.fastemail.data.local.AccountManager2.setCurrentAccount(info);
                                        listener.onCurrentAccountChanged(info);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                dismiss();
                            }

                        })
                        .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setCancelable(false)
                        .show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before inflation because the window must drop its title bar before content is set.
        // Taps outside the dialog cancel it.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        View rootView = inflater.inflate(R.layout.dialog_all_account, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host becomes the listener only if it implements the interface. Otherwise any
        // listener passed to setListener stays in place.
        if (context instanceof AllAccountDialogListener) {
            listener = (AllAccountDialogListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detach is reported as onDialogDismissed, and then the listener is dropped, so later
        // callbacks such as a late onAccountSaved find it null.
        if (listener != null) {
            listener.onDialogDismissed();
        }
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view fields bound in bindViews. This relies on onCreateView having run,
        // because unbinder is set only there.
        unbinder.unbind();
    }

    @OnClick({R.id.lnl_add_account})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.lnl_add_account:
                if (listener != null) {
                    listener.onAddAccountClicked();
                    // dismiss() runs only when a listener has received the add request.
                    dismiss();
                }
                break;
        }
    }

    public void setListener(AllAccountDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter receives the accounts list by reference, so setAccounts must be called before
     * the view is created. A later call replaces this field with a new list that the adapter never
     * sees.
     */
    private void bindViews(View root) {
        unbinder = ButterKnife.bind(this, root);

        layoutManager = new LinearLayoutManager(getContext());
        rvAllAccounts.setLayoutManager(layoutManager);

        adapter = new AccountMailAdapter(getContext(), accounts);
        adapter.setOnAccountActionListener(this);
        rvAllAccounts.setAdapter(adapter);

    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
        updateListHeight();
    }

    /**
     * Update the list height according to the number of items.
     */
    private void updateListHeight() {
        int size;
        ViewGroup.LayoutParams layoutParams = rvAllAccounts.getLayoutParams();
        // More than three rows caps the list at the max_height_rv_account_dialog dimension. Three
        // or fewer rows, or no adapter, let the list wrap its rows. Example: four accounts get the
        // fixed height, and three get WRAP_CONTENT.
        if (adapter != null && adapter.getItemCount() > 3) {
            size = (int) getResources().getDimension(R.dimen.max_height_rv_account_dialog);
        } else {
            size = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        layoutParams.height = size;
        rvAllAccounts.setLayoutParams(layoutParams);
    }

    public void setAccounts(List<EmailAccount> accounts) {
        // Copies into a fresh list, so later edits to the caller's list do not reach the dialog,
        // and removals made here do not reach the caller.
        this.accounts = new ArrayList<>();
        this.accounts.addAll(accounts);
    }

    /**
     * Implemented by the host to react to account switches, saves, removal of the last account,
     * add requests and the dialog detaching.
     */
    public interface AllAccountDialogListener {

        void onCurrentAccountChanged(EmailAccount selected);

        void onAccountSaved(EmailAccount myAccount);

        void onDialogDismissed();

        void onAddAccountClicked();

        void onNoAccountsLeft();

    }
}
