/*
 * Connects MoveToFolderDialog's button and divider fields and its click handler to an inflated
 * layout, and undoes that on unbind. The constructor finds each of the five folder buttons and
 * stores it both in the dialog's field and in a private field here. It then attaches a debouncing
 * listener that forwards to the dialog's onClick, and finally looks up the five divider views.
 * unbind nulls the dialog's fields, detaches the listeners through the saved views, and may run
 * only once per instance.
 */
package com.renlefen.fastemail.ui.main.customview;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class MoveToFolderDialog_ViewBinding implements Unbinder {
  /**
   * Dialog being bound. unbind sets this to null, which marks the bindings as cleared.
   */
  private MoveToFolderDialog target;

  /**
   * Each saved button view lets unbind detach its listener after the dialog's own fields have been
   * nulled.
   */
  private View viewBtnInbox;

  private View viewBtnDraft;

  private View viewBtnSent;

  private View viewBtnSpam;

  private View viewBtnTrash;

  public MoveToFolderDialog_ViewBinding(final MoveToFolderDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout. The description string names
    // the field and method in that failure.
    view = Utils.findRequiredView(source, R.id.btn_inbox, "field 'btnInbox' and method 'onClick'");
    target.btnInbox = Utils.castView(view, R.id.btn_inbox, "field 'btnInbox'", Button.class);
    viewBtnInbox = view;
    // All five listeners delegate to the same onClick, which tells the buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sent, "field 'btnSent' and method 'onClick'");
    target.btnSent = Utils.castView(view, R.id.btn_sent, "field 'btnSent'", Button.class);
    viewBtnSent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_draft, "field 'btnDraft' and method 'onClick'");
    target.btnDraft = Utils.castView(view, R.id.btn_draft, "field 'btnDraft'", Button.class);
    viewBtnDraft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_spam, "field 'btnSpam' and method 'onClick'");
    target.btnSpam = Utils.castView(view, R.id.btn_spam, "field 'btnSpam'", Button.class);
    viewBtnSpam = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_trash, "field 'btnTrash' and method 'onClick'");
    target.btnTrash = Utils.castView(view, R.id.btn_trash, "field 'btnTrash'", Button.class);
    viewBtnTrash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Divider views only fill fields and get no click handling.
    target.divInbox = Utils.findRequiredView(source, R.id.div_inbox, "field 'divInbox'");
    target.divSent = Utils.findRequiredView(source, R.id.div_sent, "field 'divSent'");
    target.divDraft = Utils.findRequiredView(source, R.id.div_draft, "field 'divDraft'");
    target.divSpam = Utils.findRequiredView(source, R.id.div_spam, "field 'divSpam'");
    target.divTrash = Utils.findRequiredView(source, R.id.div_trash, "field 'divTrash'");
  }

  @Override
  public void unbind() {
    MoveToFolderDialog target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnInbox = null;
    target.btnSent = null;
    target.btnDraft = null;
    target.btnSpam = null;
    target.btnTrash = null;
    target.divInbox = null;
    target.divSent = null;
    target.divDraft = null;
    target.divSpam = null;
    target.divTrash = null;

    // Listeners are removed through the saved views because the dialog's button fields were just
    // cleared.
    viewBtnInbox.setOnClickListener(null);
    viewBtnInbox = null;
    viewBtnSent.setOnClickListener(null);
    viewBtnSent = null;
    viewBtnDraft.setOnClickListener(null);
    viewBtnDraft = null;
    viewBtnSpam.setOnClickListener(null);
    viewBtnSpam = null;
    viewBtnTrash.setOnClickListener(null);
    viewBtnTrash = null;
  }
}
