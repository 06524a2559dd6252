/*
 * Base fragment that keeps its attached Context and forwards activity starts and analytics events
 * to its host activity. Both only go through when the host is a BaseActivity; a failed event
 * forward logs a warning.
 */
package com.renlefen.fastemail.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.prefs.PrefsUtils;
import com.renlefen.fastemail.util.Logger2;

public class BaseFragment extends Fragment {
    public final String tag = getClass().getSimpleName();
    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    public Context context;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void startActivity(Intent intent) {
        FragmentActivity activity = getActivity();
        // If the host is not a BaseActivity, or getActivity returns null because the fragment is
        // detached, no activity is started.
        if (activity instanceof BaseActivity) {
            PrefsUtils.put(activity, "KEY_APP_IS_UNLOCKED", true);
            ((BaseActivity) activity).startActivity(intent);
        }
    }

    public void logEvent(String event) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).logEvent(event);
        } else {
            Logger2.warn("BaseFragment", "logEventFirebase: Failed");
        }
    }

    public void logEvent(String event, Bundle bundle) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).logEvent(event, bundle);
        } else {
            Logger2.warn("BaseFragment", "logEventFirebase: Failed");
        }
    }
}
