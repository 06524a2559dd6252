/*
 * Shows a dialog listing the app's languages, with the saved index preselected. Pressing OK on a
 * different row stores the new index and language code and applies the code to the activity. It
 * then shows a restart notice, dismisses the dialog, and one second later relaunches the splash
 * screen in a new task and ends the process. OK on the already saved row, or Cancel, just
 * dismisses. Binding happens in onCreateView before the adapter is built, because the adapter
 * needs the bound recycler view, and onDestroyView releases it.
 */
package com.renlefen.fastemail.ui.dialog.changelanguage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.common.AppSettings;
import com.renlefen.fastemail.ui.base.SafeDismissDialogFragment;
import com.renlefen.fastemail.ui.splash.SplashActivity;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.util.ToastUtils;

public class ChangeLanguageDialogFragment extends SafeDismissDialogFragment {
    private ChangeLanguageAdapter adapter;
    @BindView(R.id.rcv_change_language)
    RecyclerView rcvChangeLanguage;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private Unbinder unbinder;

    @OnClick({R.id.tv_cancel, R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                return;
            case R.id.tv_ok:
                // The comparison is by index, so picking index 2 when getLanguageIndex returns 2
                // changes nothing and only closes the dialog.
                if (this.adapter.selectedPosition != AppSettings.getLanguageIndex()) {
                    changeLanguage(this.adapter.selectedPosition, this.adapter.getSelectedLanguage());
                    return;
                } else {
                    dismiss();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_language_dialog, container, false);
        this.unbinder = ButterKnife.bind(this, rootView);
        setupAdapter();
        return rootView;
    }

    private void setupAdapter() {
        this.adapter = new ChangeLanguageAdapter();
        // Set before setLanguages so the first bind already marks the saved language.
        this.adapter.selectedPosition = AppSettings.getLanguageIndex();
        this.adapter.setLanguages(AppSettings.getLanguages());
        this.rcvChangeLanguage.setAdapter(this.adapter);
        this.rcvChangeLanguage.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
    }

    private void changeLanguage(int selectedIndex, String selectedLanguage) {
        Logger2.log("ChangeLanguageDialogFragment", "changeLanguage: ");
        // The index is stored first, so a later setupAdapter call preselects this row.
        AppSettings.setLanguageIndex(selectedIndex);
        // The code is looked up from the displayed name, not from the index, so it relies on
        // getSelectedLanguage returning the text shown in the row.
        String newLanguageCode = AppSettings.getLanguageCode(selectedLanguage);
        AppSettings.applyLanguage(getActivity(), newLanguageCode);
        AppSettings.saveLanguage(newLanguageCode);
        scheduleRestart();
    }

    private void scheduleRestart() {
        ToastUtils.show(R.string.notify_restart_app_to_apply_new_language);
        // The activity is captured before dismiss() and held by the runnable, which runs 1000 ms later
        // on this thread's looper.
        final FragmentActivity currentActivity = getActivity();
        dismiss();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ChangeLanguageDialogFragment.startSplashActivity(currentActivity);
            }
        }, 1000);
    }

    private static void startSplashActivity(FragmentActivity currentActivity) {
        startActivityClearTask(currentActivity, SplashActivity.class);
    }

    /**
     * Without an activity nothing happens, including the process exit. The three flags start the
     * target as the root of a fresh task and clear the old activities. exit(0) then ends the
     * current process right after the start request is sent.
     */
    public static void startActivityClearTask(FragmentActivity currentActivity, Class<?> cls) {
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            currentActivity.startActivity(intent);
            Runtime.getRuntime().exit(0);
        }
    }
}
