/*
 * Runs the actions picked on a multi-selection of conversations: mark read, move, flag, spam and
 * delete, keyed by the action ids 1 to 5. performAction drops rapid repeats, rebuilds the shared
 * static callbacks, copies the selection, then routes by id. Flag and read change the rows and
 * persist them at once, and spam goes through an optional confirm dialog. Move and delete change
 * local storage first and send the server request only when the undo snackbar is dismissed, with
 * the copy taken before any change being what undo writes back. All state is static, so a later
 * action replaces the callbacks that earlier pending snackbars read when they fire.
 */
package com.renlefen.fastemail.ui.main.action;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.data.mail.AccountRepository;
import com.renlefen.fastemail.ui.customview.SnackbarHelper;
import com.renlefen.fastemail.ui.dialog.DeleteConfirmDialogFragment;
import com.renlefen.fastemail.ui.dialog.SpamConfirmDialogFragment;
import com.renlefen.fastemail.ui.main.MailMaskModel;
import com.renlefen.fastemail.ui.main.customview.FolderSelector;
import com.renlefen.fastemail.util.AccountManager2;
import com.renlefen.fastemail.util.Logger2;

import io.paperdb.Paper;

import java.util.List;

public class ActionWithMailHelper {
  /**
   * Time in milliseconds of the last performAction call, stored even when that call was ignored;
   * zero means the next call is never treated as a repeat.
   */
  private static long lastActionTime;

  public static void dismissSnackbar() {
    SnackbarHelper.dismiss();
  }

  /**
   * Called when the user leaves the list (drawer, folder change): a pending move or delete is
   * committed by dismissing its snackbar, and the next action is not taken for a rapid repeat.
   */
  public static void reset() {
    dismissSnackbar();
    lastActionTime = 0;
  }

  /**
   * No-op defaults so callers override only what they need; onActionDone runs right after the
   * local change and before any server result, and onActionUndone is called only by the move undo.
   */
  public static abstract class ActionCallback {

    public void onActionDone(List<EmailConversation> list) {
    }

    public void onActionUndone() {
    }
  }
  /**
   * Shared callbacks for the storage and server calls below; initCallbacks replaces all of them on
   * every accepted action, and the snackbar listeners read these fields when they fire, not when
   * they were created.
   */
  private static ApiCallback<List<EmailConversation>> remoteMoveCallback;
  private static ApiCallback<List<EmailConversation>> remoteDeleteCallback;
  private static ApiCallback<List<EmailConversation>> localMoveCallback;
  private static ApiCallback<List<EmailConversation>> remoteFlagCallback;
  private static ApiCallback<List<EmailConversation>> spamCallback;
  private static ApiCallback<List<EmailConversation>> localFlagCallback;
  /**
   * Action ids match those sent by MainActionModeCallback: 1 read, 2 move, 3 flag, 4 spam, 5
   * delete; any other id does nothing beyond the repeat check and callback setup.
   */
  public static void performAction(final Context context,
                                   final FragmentManager fragmentManager,
                                   final View anchor,
                                   int actionId,
                                   List<EmailConversation> emails,
                                   final ActionCallback actionCallback) {

    if (isRapidRepeat()) {
      return;
    }

    Logger2.logWithArgs("ActionWithMailHelper onAction", actionId);

    initCallbacks();

    // Copied before any branch changes the rows, so the delete and move undo can save back the
    // earlier folder and state.
    final List<EmailConversation> origin = AccountManager2.copyEmails(emails);
    switch (actionId) {
      case 5: {
        confirmDelete(fragmentManager, anchor, emails, origin, actionCallback);
        break;
      }
      case 3: {
        // Flag is applied in memory, shown through onActionDone, then persisted by maskEmails;
        // this path offers no undo snackbar.
        AccountManager2.toggleFlag(emails);
        actionCallback.onActionDone(emails);
        MailMaskModel.maskEmails(emails, localFlagCallback, remoteFlagCallback);
        break;
      }
      case 2: {
        showFolderPicker(fragmentManager, anchor, emails, origin, actionCallback);
        break;
      }
      case 4: {
        confirmSpam(context, fragmentManager, emails, actionCallback);
        break;
      }
      case 1: {
        // Same order as the flag branch: toggle, notify the list, persist.
        AccountManager2.toggleRead(emails);
        actionCallback.onActionDone(emails);
        MailMaskModel.maskEmails(emails, localFlagCallback, remoteFlagCallback);
        break;
      }
      default:
        break;
    }
  }

  // Ignores an action fired within 500 ms of the previous one.
  private static boolean isRapidRepeat() {
    long now = System.currentTimeMillis();
    boolean rapid = now - lastActionTime < 500;
    // Stored even when the call is rejected, so taps at 1000, 1300 and 1700 ms keep only the first
    // one: 1700 − 1300 = 400 is still under 500.
    lastActionTime = now;
    return rapid;
  }

  /**
   * Fresh callbacks on each call; most onFailure overrides pass on to ApiCallback's own handling,
   * every onSuccess does nothing, and the local flag callback ignores both results.
   */
  private static void initCallbacks() {
    localFlagCallback = new ApiCallback<List<EmailConversation>>() {
      @Override
      public void onSuccess(List<EmailConversation> data) {

      }

      @Override
      public void onFailure(List<EmailConversation> data, String error) {

      }
    };
    remoteFlagCallback = new ApiCallback<List<EmailConversation>>() {
      @Override
      public void onFailure(List<EmailConversation> data, String error) {
        super.onFailure(data, error);
      }

      @Override
      public void onSuccess(List<EmailConversation> data) {

      }
    };
    spamCallback = new ApiCallback<List<EmailConversation>>() {
      @Override
      public void onFailure(List<EmailConversation> data, String error) {
        super.onFailure(data, error);
      }

      @Override
      public void onSuccess(List<EmailConversation> data) {

      }
    };
    remoteDeleteCallback = new ApiCallback<List<EmailConversation>>() {
      @Override
      public void onFailure(List<EmailConversation> data, String error) {
        super.onFailure(data, error);
      }

      @Override
      public void onSuccess(List<EmailConversation> data) {

      }
    };
    localMoveCallback = new ApiCallback<List<EmailConversation>>() {
      @Override
      public void onFailure(List<EmailConversation> data, String error) {
        super.onFailure(data, error);
      }

      @Override
      public void onSuccess(List<EmailConversation> data) {

      }
    };
    remoteMoveCallback = new ApiCallback<List<EmailConversation>>() {
      @Override
      public void onFailure(List<EmailConversation> data, String error) {
        super.onFailure(data, error);
      }

      @Override
      public void onSuccess(List<EmailConversation> data) {

      }
    };
  }

  private static void showFolderPicker(final FragmentManager fragmentManager,
                                       final View anchor,
                                       final List<EmailConversation> emails,
                                       final List<EmailConversation> origin,
                                       final ActionCallback actionCallback) {
    // An empty selection opens no picker; the first conversation's folder is passed to the picker
    // for the whole selection.
    if (emails.size() == 0) {
      return;
    }
    FolderSelector folderSelector = FolderSelector.newInstance(emails.get(0).folderApiName);
    // The move starts only from this listener, with the folder name the user chose.
    folderSelector.setFolderSelectListener(
        folder -> moveToSelectedFolder(anchor, emails, origin, actionCallback, folder));
    folderSelector.show(fragmentManager, null);
  }

  private static void moveToSelectedFolder(View anchor,
                                           List<EmailConversation> emails,
                                           List<EmailConversation> origin,
                                           ActionCallback actionCallback,
                                           String folder) {
    moveWithUndo(anchor, folder, emails, origin, actionCallback);
  }

  private static void confirmDelete(final FragmentManager fragmentManager,
                                    final View anchor,
                                    final List<EmailConversation> emails,
                                    final List<EmailConversation> origin,
                                    ActionCallback actionCallback) {
    // Returning early here also keeps deleteMessages from reading the first row of an empty list.
    if (emails.size() == 0) {
      return;
    }

    // Only the presence of the key is checked, not its value; when present, no dialog is shown and
    // the delete runs at once.
    if (Paper.book().contains("KEY_DONT_ASK_CONFIRM_DELETE")) {
      deleteMessages(anchor, emails, origin, actionCallback);
    } else {
      DeleteConfirmDialogFragment deleteDialog =
          DeleteConfirmDialogFragment.newInstance(emails.size());
      deleteDialog.setListener(() -> deleteAfterConfirm(anchor, emails, origin, actionCallback));
      // If the dialog cannot be shown, the error is only printed and nothing is deleted.
      try {
        deleteDialog.show(fragmentManager, "");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private static void deleteAfterConfirm(View anchor,
                                         List<EmailConversation> emails,
                                         List<EmailConversation> origin,
                                         ActionCallback actionCallback) {
    deleteMessages(anchor, emails, origin, actionCallback);
  }

  // Messages in folder types 5 and 6 are removed for good, all others are moved.
  private static void deleteMessages(View anchor, List<EmailConversation> emails,
                                     List<EmailConversation> origin,
                                     ActionCallback actionCallback) {
    // Taken from the data.local AccountManager2, not the util class imported above; its trash
    // folder is the move target.
    EmailAccount account = com.renlefen.fastemail.data.local.AccountManager2.getCurrentAccount();
    // The first conversation's folder type decides for the whole selection: types 5 and 6 go to
    // deleteWithUndo, any other type is moved to the trash folder with undo.
    int folderType = emails.get(0).getFolderType();
    if (folderType == 5 || folderType == 6) {
      deleteWithUndo(anchor, emails, origin, actionCallback);
    } else {
      moveWithUndo(anchor, account.getTrashFolder(), emails, origin, actionCallback);
    }
  }

  private static void confirmSpam(final Context mainActivity,
                                  final FragmentManager fragmentManager,
                                  final List<EmailConversation> emails,
                                  ActionCallback actionCallback) {
    if (emails.size() == 0) {
      return;
    }
    // Read before the dialog so the dialog text and the later branch use the same type.
    final int folderType = emails.get(0).getFolderType();
    if (Paper.book().contains("KEY_DONT_ASK_CONFIRM_SPAM")) {
      handleSpamAction(mainActivity, emails, actionCallback, folderType);
    } else {
      SpamConfirmDialogFragment spamDialog = SpamConfirmDialogFragment.newInstance(folderType);
      spamDialog.setListener(
          () -> spamAfterConfirm(mainActivity, emails, actionCallback, folderType));
      spamDialog.show(fragmentManager, "");
    }
  }

  private static void spamAfterConfirm(Context mainActivity,
                                       List<EmailConversation> emails,
                                       ActionCallback actionCallback,
                                       int folderType) {
    handleSpamAction(mainActivity, emails, actionCallback, folderType);
  }

  private static void handleSpamAction(Context mainActivity,
                                       List<EmailConversation> emails,
                                       ActionCallback actionCallback,
                                       int folderType) {
    // Folder type 3, where the action-mode menu shows the spam button as move to inbox, reverses
    // the spam move; every other type is sent to spam.
    if (folderType != 3) {
      moveToSpam(mainActivity, emails, actionCallback);
    } else {
      moveSpamToInbox(mainActivity, emails, actionCallback);
    }
  }

  private static void moveToSpam(Context mainActivity,
                                 List<EmailConversation> emails,
                                 ActionCallback actionCallback) {
    // No undo snackbar here: the move is started through both callbacks at once, the selection's
    // senders are blocked, then the list is updated; the source folder comes from the first
    // conversation.
    MailMaskModel.moveEmails(emails,
        com.renlefen.fastemail.data.local.AccountManager2.getCurrentAccount().getSpamFolder(),
        emails.get(0).folderApiName,
        localMoveCallback,
        remoteMoveCallback);
    MailMaskModel.blockSenders(AccountManager2.collectSenders(emails));
    actionCallback.onActionDone(emails);
  }

  private static void moveSpamToInbox(Context mainActivity,
                                      List<EmailConversation> emails,
                                      ActionCallback actionCallback) {
    MailMaskModel.moveEmails(emails,
        com.renlefen.fastemail.data.local.AccountManager2.getCurrentAccount().getInboxName(),
        emails.get(0).folderApiName,
        localMoveCallback,
        remoteMoveCallback);
    // Mirror of moveToSpam: the move targets the account inbox and the same sender list is
    // unblocked.
    MailMaskModel.unblockSenders(AccountManager2.collectSenders(emails));
    actionCallback.onActionDone(emails);
  }

  private static void deleteWithUndo(final View anchor,
                                     final List<EmailConversation> emails,
                                     final List<EmailConversation> origin,
                                     ActionCallback actionCallback) {
    // Removed from local storage at once; the server delete is sent only from onDismissed, and
    // undo saves the copied rows back.
    EmailRepository.getInstance().deleteEmails(emails);
    actionCallback.onActionDone(emails);
    SnackbarHelper.show(anchor, BaseApplication.getContext().getString(R.string.msg_deleted),
        new SnackbarHelper.UndoCallback() {

      @Override
      public void onDismissed() {
        // The folder type is read when the snackbar closes; for type 6 the rows are removed only
        // locally and no server request is made.
        if (emails.get(0).getFolderType() != 6) {
          AccountRepository.getInstance().deleteMessagesAsync(emails, remoteDeleteCallback);
        }
      }

      @Override
      public void onUndo() {
        EmailRepository.getInstance().saveEmails(origin);
      }
    });
  }

  private static void moveWithUndo(final View anchor,
                                   final String folder,
                                   final List<EmailConversation> emails,
                                   final List<EmailConversation> origin,
                                   final ActionCallback actionCallback) {
    // Local move first, then the list update, then a snackbar whose text is the moved-to string, a
    // space and the folder name.
    MailMaskModel.moveEmailsLocally(emails, folder, localMoveCallback);
    actionCallback.onActionDone(emails);
    SnackbarHelper.show(anchor,
        BaseApplication.getContext()
            .getString(R.string.snack_message_email_has_been_moved_to) + " "
            + folder, new SnackbarHelper.UndoCallback() {

          @Override
          public void onDismissed() {
            // The server move names its source folder from origin, the copy taken before
            // moveEmailsLocally ran.
            AccountRepository.getInstance()
                .moveMessagesAsync(emails, origin.get(0).folderApiName, folder, remoteMoveCallback);
          }

          @Override
          public void onUndo() {
            // The copies put into the folder go; the rows come back as they were.
            List<EmailConversation> moved = AccountManager2.copyEmails(emails);
            for (EmailConversation mail : moved) {
              mail.folderApiName = folder;
            }
            EmailRepository.getInstance().deleteEmails(moved);
            EmailRepository.getInstance().saveEmails(origin);
            actionCallback.onActionUndone();
          }
        });
  }
}
