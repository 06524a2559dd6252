package com.renlefen.fastemail.util.error;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renlefen.fastemail.R;

/**
 * Help for a failed sign-in. A failure stays pending until the user has closed its help dialog,
 * so a dialog lost with its screen is shown again on the next screen that calls show().
 */
public class ErrorHandler {
    private static ErrorHandler instance;
    private boolean pending;
    private AlertDialog dialog;

    public static synchronized ErrorHandler getInstance() {
        if (instance == null) {
            instance = new ErrorHandler();
        }
        return instance;
    }

    /** A new sign-in starts: earlier failures are forgotten. */
    public void init() {
        cancel();
    }

    /** Records a failed sign-in and shows its help on the activity. */
    public void handleError(Activity activity) {
        pending = true;
        show(activity, false);
    }

    /** Shows the help of a pending failure, unless there is none or the activity already shows it. */
    public void show(Activity activity, boolean firstResume) {
        if (!pending || (dialog != null && dialog.getOwnerActivity() == activity)) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.title_sign_in_failed)
                .setMessage(R.string.msg_sign_in_failed_help)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOwnerActivity(activity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dismissedDialog) {
                if (dismissedDialog == dialog) {
                    pending = false;
                    dialog = null;
                }
            }
        });
        dialog.show();
    }

    /** Drops the pending failure and closes its dialog. */
    public void cancel() {
        pending = false;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
