/*
 * Wires the four filter buttons and the unread divider of a FilterSelectDialogFragment to views
 * found under the source view, and loads an active and a normal icon for each filter from the
 * source's context. Every button sends its taps to the fragment's single onClick(View), which must
 * tell them apart by the view it receives. The constructor does all the binding at once, and
 * unbind() reverses the view part and may be called only once.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class FilterSelectDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which uses a null here to detect a second call.
   */
  private FilterSelectDialogFragment target;

  /**
   * Kept apart from target.btnAll so unbind() can still detach the listener after it has nulled
   * the fragment's field; the other three view fields serve the same role.
   */
  private View viewBtnAll;

  private View viewBtnUnread;

  private View viewBtnFlagged;

  private View viewBtnAttachment;

  public FilterSelectDialogFragment_ViewBinding(final FilterSelectDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout lacks this id; the description string names the field
    // and method only for that error message.
    view = Utils.findRequiredView(source, R.id.btn_all, "field 'btnAll' and method 'onClick'");
    target.btnAll = Utils.castView(view, R.id.btn_all, "field 'btnAll'", Button.class);
    viewBtnAll = view;
    // The debouncing listener drops a tap that arrives while an earlier one is still pending, so a
    // quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_unread, "field 'btnUnread' and method 'onClick'");
    target.btnUnread = Utils.castView(view, R.id.btn_unread, "field 'btnUnread'", Button.class);
    viewBtnUnread = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_flagged, "field 'btnFlagged' and method 'onClick'");
    target.btnFlagged = Utils.castView(view, R.id.btn_flagged, "field 'btnFlagged'", Button.class);
    viewBtnFlagged = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_attachment, "field 'btnAttachment' and method 'onClick'");
    target.btnAttachment = Utils.castView(view, R.id.btn_attachment, "field 'btnAttachment'", Button.class);
    viewBtnAttachment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.divUnread = Utils.findRequiredView(source, R.id.div_un_read, "field 'divUnread'");
    // Icons are stored as drawables rather than ids, one Active and one Normal per filter, so the
    // fragment can swap them without further lookups.
    Context context = source.getContext();
    target.icAllActive = ContextCompat.getDrawable(context, R.drawable.ic_filter_emailall_selected);
      target.icAllNormal=ContextCompat.getDrawable(context, R.drawable.ic_filter_emailall);
    target.icUnreadActive = ContextCompat.getDrawable(context, R.drawable.ic_filter_notread_selected);
      target.icUnreadNormal=ContextCompat.getDrawable(context, R.drawable.ic_filter_notread);
    target.icFlagActive = ContextCompat.getDrawable(context, R.drawable.ic_filter_important_selected);
      target.icFlagNormal=ContextCompat.getDrawable(context, R.drawable.ic_filter_important);
    target.icAttachActive = ContextCompat.getDrawable(context, R.drawable.ic_filter_attacted_selected);
      target.icAttachNormal=ContextCompat.getDrawable(context, R.drawable.ic_filter_attacted);
  }

  @Override
  public void unbind() {
    FilterSelectDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The drawable fields set in the constructor are left in place; only view references are
    // cleared.
    target.btnAll = null;
    target.btnUnread = null;
    target.btnFlagged = null;
    target.btnAttachment = null;
    target.divUnread = null;

    // Removing the listeners stops the buttons from holding the fragment through the anonymous
    // click classes.
    viewBtnAll.setOnClickListener(null);
    viewBtnAll = null;
    viewBtnUnread.setOnClickListener(null);
    viewBtnUnread = null;
    viewBtnFlagged.setOnClickListener(null);
    viewBtnFlagged = null;
    viewBtnAttachment.setOnClickListener(null);
    viewBtnAttachment = null;
  }
}
