/*
 * Dialog fragment whose dismiss runs 150 ms later on the calling thread's looper, catching and
 * printing any exception from the real dismissal. It also forwards analytics events to a
 * BaseActivity host.
 */
package com.renlefen.fastemail.ui.base;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.renlefen.fastemail.util.Logger2;

public class SafeDismissDialogFragment extends BaseDialogFragment {

    @Override
    public void dismiss() {

        // Each call posts its own delayed dismissal.
        new Handler().postDelayed(this::performDismiss, 150);
    }

    private void performDismiss() {
        try {
            super.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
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
}
