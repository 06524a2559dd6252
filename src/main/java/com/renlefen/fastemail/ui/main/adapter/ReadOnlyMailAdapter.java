/*
 * Both holder factories return ReadOnlyViewHolder, so the base class and direct callers get the
 * same row type. Its constructor hides four swipe buttons once after the base holder binds its
 * views. Its bind lets MailViewHolder fill every view first and then overwrites tvMailSender.
 */
package com.renlefen.fastemail.ui.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.util.EmailUtils;

import java.util.List;

/**
 * Rows lose the move, flag, spam and read buttons but keep delete. The sender text comes from
 * getRecipientsLabel instead of the display name.
 */
public class ReadOnlyMailAdapter extends MailAdapter {

	@Override
	public RecyclerView.ViewHolder createBasicViewHolder(View view) {
		return createReadOnlyViewHolder(view);
	}

	@Override
	public MailViewHolder createMailViewHolder(View view) {
		return createReadOnlyViewHolder(view);
	}

	public ReadOnlyMailAdapter(List<EmailConversation> items, MailActionListener actionListener) {
		super(items, actionListener);
	}

	public ReadOnlyViewHolder createReadOnlyViewHolder(View view) {
		return new ReadOnlyViewHolder(view);
	}

	public class ReadOnlyViewHolder extends MailViewHolder {
		public ReadOnlyViewHolder(View itemView) {
			super(itemView);
			btnMove.setVisibility(View.GONE);
			btnMarkFlag.setVisibility(View.GONE);
			btnMarkSpam.setVisibility(View.GONE);
			btnMarkRead.setVisibility(View.GONE);
		}

		@Override
		public void bind(int position) {
			super.bind(position);
			// Must run after super.bind, which sets the sender name. The avatar letter is still
			// drawn from the sender's display name.
			tvMailSender.setText(EmailUtils.getRecipientsLabel(mail));
		}
	}
}
