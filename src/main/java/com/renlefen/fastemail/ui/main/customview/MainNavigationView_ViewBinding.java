/*
 * Connects MainNavigationView to its inflated layout through ButterKnife. The constructor looks up
 * each required view by id in source and stores it into the target's fields. It also gives the
 * four buttons click listeners that call the matching target methods. unbind reverses this,
 * clearing the fields and listeners, and may run only once.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainNavigationView_ViewBinding implements Unbinder {
  /**
   * Held so unbind can reach the view's fields; unbind sets it to null, which marks the bindings
   * as cleared.
   */
  private MainNavigationView target;

  /**
   * The clickable views are kept here so unbind can remove their listeners, including the two
   * buttons that have no field in the target.
   */
  private View viewAddAccount;

  private View viewSetting;

  private View viewAllAccountMail;

  public MainNavigationView_ViewBinding(final MainNavigationView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing from source, and
    // the quoted description names the field or method that needed it.
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'imgProfile'", CircleImageView.class);
    target.imgProfileLetter = Utils.findRequiredViewAsType(source, R.id.img_profile_letter, "field 'imgProfileLetter'", ImageView.class);
    target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tv_full_name, "field 'tvFullName'", TextView.class);
    target.tvMailAddress = Utils.findRequiredViewAsType(source, R.id.tv_mail_address, "field 'tvMailAddress'", TextView.class);
    // Looked up once and then cast, because this view fills a field and also gets a listener.
    view = Utils.findRequiredView(source, R.id.btn_add_account, "field 'btnAddAccount' and method 'onAddNewAccount'");
    target.btnAddAccount = Utils.castView(view, R.id.btn_add_account, "field 'btnAddAccount'", ImageButton.class);
    viewAddAccount = view;
    // The debouncing listener suppresses rapid repeated clicks before onAddNewAccount runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddNewAccount(p0);
      }
    });
    target.menuNavInbox = Utils.findRequiredViewAsType(source, R.id.menu_nav_inbox, "field 'menuNavInbox'", NavigationItem.class);
    target.menuNavSent = Utils.findRequiredViewAsType(source, R.id.menu_nav_sent, "field 'menuNavSent'", NavigationItem.class);
    target.menuNavDraft = Utils.findRequiredViewAsType(source, R.id.menu_nav_draft, "field 'menuNavDraft'", NavigationItem.class);
    target.menuNavTrash = Utils.findRequiredViewAsType(source, R.id.menu_nav_trash, "field 'menuNavTrash'", NavigationItem.class);
    target.menuNavSpam = Utils.findRequiredViewAsType(source, R.id.menu_nav_spam, "field 'menuNavSpam'", NavigationItem.class);
    target.llFolder = Utils.findRequiredViewAsType(source, R.id.llFolder, "field 'llFolder'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_setting, "field 'btnSetting' and method 'gotoSetting'");
    target.btnSetting = Utils.castView(view, R.id.btn_setting, "field 'btnSetting'", ImageButton.class);
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSetting(p0);
      }
    });
    // This button has no field in the target; it is found only to attach onChangeAccount.
    view = Utils.findRequiredView(source, R.id.btn_all_account_mail, "method 'onChangeAccount'");
    viewAllAccountMail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeAccount(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_out, "method 'onClickSignOut'");
    viewSignOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSignOut(p0);
      }
    });
  }

  /**
   * Declared after the constructor, which Java allows; the constructor assigns it like the other
   * listener views.
   */
  private View viewSignOut;

  @Override
  public void unbind() {
    MainNavigationView target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgProfile = null;
    target.imgProfileLetter = null;
    target.tvFullName = null;
    target.tvMailAddress = null;
    target.btnAddAccount = null;
    target.menuNavInbox = null;
    target.menuNavSent = null;
    target.menuNavDraft = null;
    target.menuNavTrash = null;
    target.menuNavSpam = null;
    target.llFolder = null;
    target.btnSetting = null;

    // Listeners are removed so these views no longer call into the detached target.
    viewAddAccount.setOnClickListener(null);
    viewAddAccount = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewAllAccountMail.setOnClickListener(null);
    viewAllAccountMail = null;
    viewSignOut.setOnClickListener(null);
    viewSignOut = null;
  }
}
