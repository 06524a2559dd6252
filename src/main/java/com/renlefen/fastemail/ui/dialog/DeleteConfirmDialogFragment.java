/*
 * Asks the user to confirm deleting emails, with wording chosen by the email count. When OK is
 * pressed with the checkbox ticked, it also stores a flag in Paper storage under
 * "KEY_DONT_ASK_CONFIRM_DELETE".
 */
package com.renlefen.fastemail.ui.dialog;

import android.os.Bundle;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.R;

import io.paperdb.Paper;

public class DeleteConfirmDialogFragment extends ConfirmDialogFragment {

  /**
   * A count of 1 picks the single-email message, and any other value picks the many-emails
   * message.
   */
  public static DeleteConfirmDialogFragment newInstance(int emailCount) {
    DeleteConfirmDialogFragment deleteConfirmDialogFragment = new DeleteConfirmDialogFragment();
    // For example, 1 gives the single-email text, while 0 and 5 both give the many-emails text.
    int stringRes =
        emailCount == 1 ? R.string.msg_delete_one_email : R.string.msg_delete_many_emails;
    final String title = BaseApplication.getContext().getString(stringRes);
    final Bundle data = new Bundle();
    data.putString("BUNDLE_KEY_TITLE", title);
    deleteConfirmDialogFragment.setArguments(data);
    return deleteConfirmDialogFragment;
  }

  @Override public void onTvOkClicked() {
    // The base method runs first, so the listener is called and the dialog dismissed before the
    // flag is written.
    super.onTvOkClicked();
    if (cbConfirm.isChecked()) {
      Paper.book().write("KEY_DONT_ASK_CONFIRM_DELETE", true);
    }
  }
}
