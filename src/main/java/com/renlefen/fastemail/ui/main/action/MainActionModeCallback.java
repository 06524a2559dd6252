/*
 * Drives the action-mode menu for a multi-selection of conversations: it inflates five items,
 * hides or re-icons them by the folder type and read state fixed at construction, and turns each
 * click into one of the action ids 1 to 5 passed to the listener. The listener also hears when the
 * mode closes.
 */
package com.renlefen.fastemail.ui.main.action;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.util.ViewUtils;

import java.util.Arrays;

public class MainActionModeCallback implements ActionMode.Callback {
  private final boolean isFlagged;
  private final boolean isUnread;
  private final int folderType;

  private ActionModeListener listener;

  /**
   * These stay null until onCreateActionMode runs, which is why the icon setters check for null.
   */
  private MenuItem readItem;
  private MenuItem moveItem;
  private MenuItem flagItem;
  private MenuItem spamItem;
  private MenuItem deleteItem;

  /**
   * When folderType is 3, the spam button shows as "move to inbox". This matches the helper, where
   * folder type 3 is moved to the inbox.
   */
  public MainActionModeCallback(int folderType,
                                boolean isUnread,
                                boolean isFlagged,
                                ActionModeListener listener) {
    this.folderType = folderType;
    this.listener = listener;
    this.isUnread = isUnread;
    this.isFlagged = isFlagged;
  }

  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    mode.getMenuInflater().inflate(R.menu.menu_main_action_mode, menu);
    // Items are taken by position, so the menu resource must list read, move, flag, spam and
    // delete in that order.
    readItem = menu.getItem(0);
    moveItem = menu.getItem(1);
    flagItem = menu.getItem(2);
    spamItem = menu.getItem(3);
    deleteItem = menu.getItem(4);

    updateIcons();
    updateVisibility();

    return true;
  }

  private void updateVisibility() {
    updateMoveVisibility();
    updateReadVisibility();
    updateFlagVisibility();
    updateSpamVisibility();
  }

  private void updateReadVisibility() {
    // Read, move and flag are hidden in folder types 4 and 6; spam is also hidden in type 2.
    ViewUtils.setVisible(!Arrays.asList(4, 6)
        .contains(folderType), readItem);
  }

  private void updateMoveVisibility() {
    ViewUtils.setVisible(!Arrays.asList(4, 6)
        .contains(folderType), moveItem);
  }

  private void updateFlagVisibility() {
    ViewUtils.setVisible(!Arrays.asList(4, 6)
        .contains(folderType), flagItem);
  }

  private void updateSpamVisibility() {
    ViewUtils.setVisible(!Arrays.asList(4, 6, 2)
        .contains(folderType), spamItem);
  }

  private void updateIcons() {
    setReadIcon(isUnread);
    setSpamIcon(folderType == 3);
  }

  private void setSpamIcon(boolean inSpam) {
    if (spamItem != null) {
      spamItem.setIcon(inSpam ? R.drawable.ic_swipe_spam_moveinbox : R.drawable.ic_swipe_spam);
    }
  }

  /**
   * Public so the caller can swap the icon after the read state changes; an unread selection gets
   * the mark-as-unread drawable.
   */
  public void setReadIcon(boolean isUnread) {
    if (readItem != null) {
      readItem.setIcon(isUnread ? R.drawable.ic_swipe_markas_unread : R.drawable.ic_swipe_markasread);
    }
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // Returning false tells the framework the menu was not changed, so nothing is refreshed here.
    return false;
  }

  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    // Ids sent are read 1, move 2, flag 3, spam 4 and delete 5, the same ids performAction
    // switches on; any other item returns false and is left to the system.
    switch (item.getItemId()) {
      case R.id.action_move:
        listener.onActionSelected(2);
        return true;
      case R.id.action_delete:
        listener.onActionSelected(5);
        return true;
      case R.id.action_flag:
        listener.onActionSelected(3);
        return true;
      case R.id.action_read:
        listener.onActionSelected(1);
        return true;
      case R.id.action_unlike:
        listener.onActionSelected(4);
        return true;
    }
    return false;
  }

  @Override
  public void onDestroyActionMode(ActionMode mode) {
    Logger2.log("MainActionModeCallback onDestroyActionMode");
    if (listener != null) {
      listener.onActionModeClosed();
    }
  }

  public interface ActionModeListener {

    void onActionModeClosed();

    void onActionSelected(int actionId);
  }
}
