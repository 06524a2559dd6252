/*
 * Attaches a debounced click listener to the retry button that forwards to
 * RetryViewHolder.onClick, and keeps the button so unbind can detach it. The holder gets no field,
 * and a second unbind throws because target is already null.
 */
package com.renlefen.fastemail.ui.main.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

public class MailAdapter$RetryViewHolder_ViewBinding implements Unbinder
{
  private MailAdapter.RetryViewHolder target;

  private View retryButton;

  public MailAdapter$RetryViewHolder_ViewBinding(final MailAdapter.RetryViewHolder target, View source)
  {
    this.target = target;

    View view;
    // Throws if the inflated retry layout has no btn_retry.
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onClick'");
    retryButton = view;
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
    MailAdapter.RetryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    retryButton.setOnClickListener(null);
    retryButton = null;
  }
}
