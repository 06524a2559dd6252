/*
 * Builds mail rows without the spam button. Both holder factories return NoSpamViewHolder, which
 * hides btnMarkSpam once after the base holder binds its views. Read, move, flag and delete stay,
 * and everything else behaves as in MailAdapter.
 */
package com.renlefen.fastemail.ui.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renlefen.fastemail.data.entity.EmailConversation;

import java.util.List;

public class NoSpamMailAdapter extends MailAdapter {

	@Override
	public RecyclerView.ViewHolder createBasicViewHolder(View view) {
		return createNoSpamViewHolder(view);
	}

	@Override
	public MailViewHolder createMailViewHolder(View view) {
		return createNoSpamViewHolder(view);
	}

	public NoSpamMailAdapter(List<EmailConversation> items, MailActionListener actionListener) {
		super(items, actionListener);
	}

	public NoSpamViewHolder createNoSpamViewHolder(View view) {
		return new NoSpamViewHolder(view);
	}

	public class NoSpamViewHolder extends MailViewHolder {
		public NoSpamViewHolder(View itemView) {
			super(itemView);
			// bind still sets this button's icon, but never its visibility.
			btnMarkSpam.setVisibility(View.GONE);
		}

		@Override
		public void bind(int position) {
			super.bind(position);
		}
	}
}
