/*
 * Keeps one static Snackbar at a time that offers an undo action. show first dismisses any
 * Snackbar still showing, then shows a long one. Its UndoCallback gets onUndo when the action is
 * tapped and onDismissed for every other kind of dismissal.
 */
package com.renlefen.fastemail.ui.customview;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.renlefen.fastemail.R;

/**
 * Snackbar helper that offers an undo action.
 */

public class SnackbarHelper {
    /**
     * Holds the last Snackbar shown, and through it that Snackbar's view, until the next show
     * replaces it.
     */
    private static Snackbar snackbar;

    public static void show(View view, String text, final UndoCallback callback) {
        // Dismissing the previous Snackbar here gives it a non-action event, so its callback's
        // onDismissed runs for that earlier action.
        SnackbarHelper.dismiss();
        snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG)
                .setAction(R.string.action_undo, v -> {
                    invokeUndo(callback, v);

                })
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // After UNDO the action stays undone: only other dismissals reach onDismissed.
                        if (event != DISMISS_EVENT_ACTION) callback.onDismissed();
                    }
                });
        snackbar.show();
    }

    private static void invokeUndo(UndoCallback callback, View v) {
        callback.onUndo();
    }

    public static void dismiss() {
        if (isShowing()) {
            snackbar.dismiss();
        }
    }

    public static boolean isShowing() {
        return snackbar != null && snackbar.isShown();
    }

    public interface UndoCallback {
        void onUndo();

        void onDismissed();
    }
}
