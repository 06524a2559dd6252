/*
 * Drives MainActivity's side navigation drawer. updateAccount fills the header with the account's
 * name, address and avatar, and rebuilds one clickable row for each folder of that account; each
 * row carries its EmailFolder as its tag. Folder taps, the account dialog and sign-out all report
 * back through the owning MainActivity and its viewModel, and getListAccounts reads the
 * viewModel's account list. The rows built by updateAccount are kept in navItems, which
 * selectFolder scans to highlight a folder, so selectFolder only sees the folders of the last
 * account passed in.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prefs.PrefsUtils;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailFolder;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.ui.customview.AllAccountDialog;
import com.renlefen.fastemail.ui.customview.BaseLayoutView;
import com.renlefen.fastemail.ui.dialog.SignOutConfirmDialogFragment;
import com.renlefen.fastemail.ui.main.MainActivity;
import com.renlefen.fastemail.ui.setting.SettingsActivity;
import com.renlefen.fastemail.ui.signin.SignInHomeActivity;
import com.renlefen.fastemail.util.StringUtils;
import com.renlefen.fastemail.util.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MainNavigationView extends BaseLayoutView {

  @BindView(R.id.img_profile) CircleImageView imgProfile;
  @BindView(R.id.img_profile_letter) ImageView imgProfileLetter;
  @BindView(R.id.tv_full_name) TextView tvFullName;
  @BindView(R.id.tv_mail_address) TextView tvMailAddress;
  @BindView(R.id.btn_add_account) ImageButton btnAddAccount;
  @BindView(R.id.menu_nav_inbox) NavigationItem menuNavInbox;
  @BindView(R.id.menu_nav_sent) NavigationItem menuNavSent;
  @BindView(R.id.menu_nav_draft) NavigationItem menuNavDraft;
  @BindView(R.id.menu_nav_trash) NavigationItem menuNavTrash;
  @BindView(R.id.menu_nav_spam) NavigationItem menuNavSpam;
  @BindView(R.id.llFolder) LinearLayout llFolder;
  @BindView(R.id.btn_setting) ImageButton btnSetting;
  /**
   * Set from the constructor's context, so the view must be inflated with a MainActivity as its
   * context; any other context makes the cast throw ClassCastException.
   */
  private final MainActivity activity;
  /**
   * Last account given to updateAccount; it stays null until then, and showAccountDialog does
   * nothing while it is null.
   */
  private EmailAccount account;
  /**
   * Rows for the current account's folders, in the order they were added to llFolder; the whole
   * list is replaced on each updateAccount.
   */
  private ArrayList<NavigationItem> navItems = new ArrayList<>();

  public MainNavigationView(Context context) {
    super(context);
    activity = (MainActivity) context;
  }

  public MainNavigationView(Context context, AttributeSet attrs) {
    super(context, attrs);
    activity = (MainActivity) context;
  }

  @Override protected int getLayoutResource() {
    return R.layout.layout_navigation_view;
  }

  @Override protected void initViews() {

  }

  public void setAccount(EmailAccount account) {
    updateAccount(account);
  }

  public void updateAccount(EmailAccount account) {
    // A null account is ignored, so the header and folder rows keep showing the previous account.
    if (account == null) {
      return;
    }
    this.account = account;
    tvFullName.setText(account.getDisplayName());
    // The name line is hidden when the display name is empty, leaving only the address visible.
    tvFullName.setVisibility(!StringUtils.isEmpty(account.getDisplayName()) ? VISIBLE : GONE);
    tvMailAddress.setText(account.getAddress());

    // Built before the branch because it is shown directly when there is no avatar URL, and it is
    // also passed to loadAvatar when there is one.
    Drawable letter = ViewUtils.createLetterDrawable(account.getDisplayNameOrAddress());
    if (!StringUtils.isEmpty(account.getAvatarUrl())) {
      // INVISIBLE rather than GONE keeps the letter view's space in the layout while the avatar
      // image is shown.
      imgProfileLetter.setVisibility(INVISIBLE);
      ViewUtils.loadAvatar(activity, account.getAvatarUrl(), imgProfile, letter);
    } else {
      imgProfileLetter.setVisibility(VISIBLE);
      imgProfileLetter.setImageDrawable(letter);
    }

    // Clearing both the container and the list keeps navItems matched to the rows on screen;
    // without this, rows from a previous account would pile up.
    llFolder.removeAllViews();
    navItems = new ArrayList<>();
    if(account.folders != null && !account.folders.isEmpty()) {
      // Resolved once per rebuild; passing true follows theme references, so resourceId holds the
      // drawable used as each row's touch-feedback background.
      TypedValue outValue = new TypedValue();
      getContext().getTheme()
          .resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
      for (EmailFolder folder : account.folders) {
        NavigationItem item = new NavigationItem(getContext());
        item.setTitle(folder.displayName);
        item.setTint(R.color.colorPrimary);
        // Types 1 to 5 get a fixed icon and a localized title that replaces displayName, and any
        // other type keeps displayName with the storage icon. For example, a folder of type 2
        // shows the sent title and icon whatever its displayName is.
        if (folder.folderType == 3) {
          item.setNavIcon(R.drawable.ic_menuleft_emailspam);
          item.setTitle(R.string.menu_nav_spam);
        } else if (folder.folderType == 2) {
          item.setNavIcon(R.drawable.ic_menuleft_emailhassend);
          item.setTitle(R.string.menu_nav_sent);
        } else if (folder.folderType == 4) {
          item.setNavIcon(R.drawable.ic_menuleft_draft);
          item.setTitle(R.string.menu_nav_draft);
        } else if (folder.folderType == 5) {
          item.setNavIcon(R.drawable.ic_menuleft_trashblack);
          item.setTitle(R.string.menu_nav_trash);
        } else if (folder.folderType == 1) {
          item.setNavIcon(R.drawable.ic_menuleft_inbox);
          item.setTitle(R.string.menu_nav_inbox);
        } else {
          item.setNavIcon(R.drawable.ic_menuleft_storage);
        }
        item.setClickable(true);
        item.setBackgroundResource(outValue.resourceId);

        // The tag carries the folder for onFolderClicked and selectFolder, which both cast it back
        // to EmailFolder.
        item.setTag(folder);
        item.setOnClickListener(this::onFolderClicked);
        navItems.add(item);
        llFolder.addView(item);
      }
    }
  }

  private void onFolderClicked(View view) {
    // Switches the activity to the tapped row's folder, then closes the drawer after a short
    // delay.
    EmailFolder folder = (EmailFolder) view.getTag();
    activity.switchMailFolder(folder);
    scheduleDrawerClose();
  }

  @OnClick(R.id.btn_add_account) public void onAddNewAccount(View view) {
    // The result is delivered to the activity's onActivityResult under request code 1101.
    Intent intent = new Intent(activity, SignInHomeActivity.class);
    intent.putExtra("ADD_NEW_ACCOUNT", true);
    activity.startActivityForResult(intent, 1101);
  }

  @OnClick(R.id.btn_all_account_mail) public void onChangeAccount(View view) {
    showAccountDialog();
  }

  @OnClick(R.id.btn_sign_out) public void onClickSignOut(View view) {
    SignOutConfirmDialogFragment dialog = SignOutConfirmDialogFragment.newInstance();
    // removeCurrentAccount is registered as the confirmation dialog's listener, so no account is
    // removed unless the dialog invokes it.
    dialog.setListener(this::removeCurrentAccount);
    dialog.show(activity.getSupportFragmentManager(), "");
  }

  private void removeCurrentAccount() {
    String nextAccountAddress = "";

    List<EmailAccount> accounts = getListAccounts();

    // The account after the current one (wrapping around) becomes current after sign-out
    for (int i = 0; i < accounts.size(); i++) {
      // Compares against the address stored by AccountManager2, not against the viewModel's
      // current account used below. Example: with accounts a, b, c and c current, i is 2 and i + 1
      // is 3, which is not below the size of 3, so a is chosen.
      if (accounts.get(i).getAddress().equals(AccountManager2.getCurrentAccountEmail())) {
        nextAccountAddress =
            i + 1 >= accounts.size() ? accounts.get(0).getAddress() : accounts.get(i + 1).getAddress();
        break;
      }
    }

    // remove() matches by equals, so this viewModel object must equal the list entry for the list
    // to shrink.
    EmailAccount current = activity.viewModel.getCurrentAccountData().getValue();
    // With a single account the next address is the current one, so after this removal the list is
    // empty and goToSignIn runs.
    accounts.remove(current);
    AccountManager2.signOut(current);

    if (!accounts.isEmpty()) {
      for (EmailAccount account : accounts) {
        if (account.getAddress().equals(nextAccountAddress)) {
          // Sign-in reports back through a callback, while the account switch below happens at
          // once; validateAccount runs only when sign-in succeeds.
          AccountManager2.signIn(account, new ApiCallback<EmailAccount>() {
            @Override public void onSuccess(EmailAccount result) {
              activity.validateAccount();
            }
          });
          AccountManager2.setCurrentAccount(account);
          activity.onAccountChanged(account);
          activity.closeDrawer();
          // Returning on the first match ends the method; if no account carries the chosen
          // address, the loop finishes without switching or closing the drawer.
          return;
        }
      }
    } else {
      activity.goToSignIn();
    }
  }

  @OnClick(R.id.btn_setting) public void gotoSetting(View view) {
    // The unlock flag is written before Settings starts; the dialog's add-account path sets the
    // same flag.
    PrefsUtils.put(activity, "KEY_APP_IS_UNLOCKED", true);
    Intent intent = new Intent(activity, SettingsActivity.class);
    activity.startActivity(intent);
  }

  private void showAccountDialog() {
    // Nothing happens until updateAccount has given the view an account.
    if (account == null) {
      return;
    }
    AllAccountDialog dialog = AllAccountDialog.newInstance(account.getAddress());
    dialog.setAccounts(getListAccounts());
    dialog.setListener(new AllAccountDialog.AllAccountDialogListener() {
      @Override public void onNoAccountsLeft() {
        activity.goToSignIn();
      }

      @Override public void onCurrentAccountChanged(EmailAccount newCurrentAccount) {
        // Only the drawer is closed here, after the same delay as a folder tap.
        scheduleDrawerClose();
      }

      @Override public void onAccountSaved(EmailAccount account) {
        activity.validateAccount();
      }

      @Override public void onAddAccountClicked() {
        PrefsUtils.put(activity, "KEY_APP_IS_UNLOCKED", true);
        Intent intent = new Intent(activity, SignInHomeActivity.class);
        intent.putExtra("ADD_NEW_ACCOUNT", true);
        activity.startActivityForResult(intent, 1101);
      }

      @Override public void onDialogDismissed() {

      }
    });
    ViewUtils.showDialog(activity, dialog, "AllAccountDialog");
  }

  private void scheduleDrawerClose() {
    // A Handler built without a Looper posts to the calling thread's Looper, here the main thread
    // that delivered the click, and the drawer closes 300 ms later.
    Handler handler = new Handler();
    handler.postDelayed(activity::closeDrawer, 300);
  }

  /**
   * Returns the LiveData's current value, which is null until a list has been set.
   */
  public List<EmailAccount> getListAccounts() {
    return activity.viewModel.accountsLiveData.getValue();
  }

  /**
   * Marks the row whose folder apiName equals folderApiName as selected and every other row as not
   * selected; a null argument matches no row, so all rows are cleared. Any exception is printed,
   * and the rows after the one that failed keep their old state.
   */
  public void selectFolder(String folderApiName) {
    try {
      for (int i = 0; i < navItems.size(); i++) {
        NavigationItem navItem = navItems.get(i);
        if (((EmailFolder) navItem.getTag()).apiName.equals(folderApiName)) {
          navItem.setSelected(true);
        } else {
          navItem.setSelected(false);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
