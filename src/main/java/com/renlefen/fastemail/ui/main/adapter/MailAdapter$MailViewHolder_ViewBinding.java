/*
 * Connects a MailViewHolder to its row layout. Each bound holder field is looked up by id and
 * assigned. The main container, the five swipe-action buttons and the profile container get click
 * listeners that all call the holder's single onClick, and the main container's long press goes to
 * onItemLongClick. The constructor runs once per holder. unbind reverses it: it nulls the holder's
 * fields and detaches every listener set here. The private View fields keep each view that has a
 * listener, so unbind can still reach them after the holder's fields are cleared.
 */
package com.renlefen.fastemail.ui.main.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.renlefen.fastemail.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MailAdapter$MailViewHolder_ViewBinding implements Unbinder
{
  /**
   * Set in the constructor and cleared by unbind. Once it is null, the bindings count as gone.
   */
  private MailAdapter.MailViewHolder target;

  private View mainContainerView;

  private View readButton;

  private View moveButton;

  private View flagButton;

  private View spamButton;

  private View deleteButton;

  /**
   * The holder has no field for the profile container, so this is the only reference unbind can
   * use to remove its listener.
   */
  private View profileContainerView;

  public MailAdapter$MailViewHolder_ViewBinding(final MailAdapter.MailViewHolder target, View source)
  {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks the id, and the description string names the
    // field and methods that needed it. A missing view therefore fails when the holder is built,
    // not later as a null field.
    view = Utils.findRequiredView(source, R.id.view_main_container, "field 'rltMainContainer', method 'onClick', and method 'onItemLongClick'");
    target.rltMainContainer = view;
    mainContainerView = view;
    // DebouncingOnClickListener drops further clicks until its re-enable post runs, so a quick
    // double tap on the row reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View p0)
      {
        target.onClick(p0);
      }
    });
    // The result of onItemLongClick is passed back. The holder returns true, which consumes the
    // press so no click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener()
    {
      public boolean onLongClick(View p0)
      {
        return target.onItemLongClick(p0);
      }
    });
    // Bound as a plain View, so no type check is made. The typed lookups below check the class and
    // throw on a mismatch.
    target.lnlMoreActionView = Utils.findRequiredView(source, R.id.lnl_more_action_mail, "field 'lnlMoreActionView'");
    target.imvAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imvAvatar'", CircleImageView.class);
    target.imvAvatarLetter = Utils.findRequiredViewAsType(source, R.id.imv_avatar_letter, "field 'imvAvatarLetter'", ImageView.class);
    target.imvStatus = Utils.findRequiredViewAsType(source, R.id.imv_status, "field 'imvStatus'", ImageView.class);
    target.imvFlag = Utils.findRequiredViewAsType(source, R.id.imv_flag, "field 'imvFlag'", ImageView.class);
    target.imvClip = Utils.findRequiredViewAsType(source, R.id.imv_clip, "field 'imvClip'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvMailSender = Utils.findRequiredViewAsType(source, R.id.tv_mail_sender, "field 'tvMailSender'", TextView.class);
    target.tvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tvSubject'", TextView.class);
    target.tvShortMailContent = Utils.findRequiredViewAsType(source, R.id.tv_short_mail_content, "field 'tvShortMailContent'", TextView.class);
    target.iconCheck = Utils.findRequiredViewAsType(source, R.id.ic_check_item_inbox, "field 'iconCheck'", ImageView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_read, "field 'btnMarkRead' and method 'onClick'");
    // castView reuses the view already found and only checks that it is an ImageButton. One lookup
    // serves both the field and the listener.
    target.btnMarkRead = Utils.castView(view, R.id.btn_read, "field 'btnMarkRead'", ImageButton.class);
    readButton = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View p0)
      {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_move, "field 'btnMove' and method 'onClick'");
    target.btnMove = Utils.castView(view, R.id.btn_move, "field 'btnMove'", ImageButton.class);
    moveButton = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View p0)
      {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_flag, "field 'btnMarkFlag' and method 'onClick'");
    target.btnMarkFlag = Utils.castView(view, R.id.btn_flag, "field 'btnMarkFlag'", ImageButton.class);
    flagButton = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View p0)
      {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_spam, "field 'btnMarkSpam' and method 'onClick'");
    target.btnMarkSpam = Utils.castView(view, R.id.btn_spam, "field 'btnMarkSpam'", ImageButton.class);
    spamButton = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View p0)
      {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btnDelete' and method 'onClick'");
    target.btnDelete = Utils.castView(view, R.id.btn_delete, "field 'btnDelete'", ImageButton.class);
    deleteButton = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View p0)
      {
        target.onClick(p0);
      }
    });
    // Only a listener is attached here, which is why the description string mentions a method and
    // no field.
    view = Utils.findRequiredView(source, R.id.container_profile, "method 'onClick'");
    profileContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View p0)
      {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind()
  {
    // target is read into a local and then cleared. A second unbind call then sees null and throws
    // instead of working on an unbound holder.
    MailAdapter.MailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rltMainContainer = null;
    target.lnlMoreActionView = null;
    target.imvAvatar = null;
    target.imvAvatarLetter = null;
    target.imvStatus = null;
    target.imvFlag = null;
    target.imvClip = null;
    target.tvTime = null;
    target.tvMailSender = null;
    target.tvSubject = null;
    target.tvShortMailContent = null;
    target.iconCheck = null;
    target.swipeLayout = null;
    target.btnMarkRead = null;
    target.btnMove = null;
    target.btnMarkFlag = null;
    target.btnMarkSpam = null;
    target.btnDelete = null;

    // The main container got both a click and a long-click listener, so both are removed.
    mainContainerView.setOnClickListener(null);
    mainContainerView.setOnLongClickListener(null);
    // Each saved view is nulled after its listener is detached, so this object keeps no reference
    // to the row's views.
    mainContainerView = null;
    readButton.setOnClickListener(null);
    readButton = null;
    moveButton.setOnClickListener(null);
    moveButton = null;
    flagButton.setOnClickListener(null);
    flagButton = null;
    spamButton.setOnClickListener(null);
    spamButton = null;
    deleteButton.setOnClickListener(null);
    deleteButton = null;
    profileContainerView.setOnClickListener(null);
    profileContainerView = null;
  }
}
