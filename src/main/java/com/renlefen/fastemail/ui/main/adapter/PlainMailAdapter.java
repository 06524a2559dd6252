/*
 * Builds mail rows exactly as MailAdapter does. Both holder factories return PlainViewHolder,
 * which adds nothing to MailViewHolder, so all five swipe buttons, selection and clicks keep the
 * base behaviour.
 */
package com.renlefen.fastemail.ui.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renlefen.fastemail.data.entity.EmailConversation;

import java.util.List;

public class PlainMailAdapter extends MailAdapter {

	@Override
	public RecyclerView.ViewHolder createBasicViewHolder(View view) {
		return createPlainViewHolder(view);
	}

	@Override
	public MailViewHolder createMailViewHolder(View view) {
		return createPlainViewHolder(view);
	}

	public PlainMailAdapter(List<EmailConversation> items, MailActionListener actionListener) {
		super(items, actionListener);
	}

	/**
	 * Used by both createBasicViewHolder and createMailViewHolder, so the base class and direct
	 * callers get the same holder type.
	 */
	public PlainViewHolder createPlainViewHolder(View view) {
		return new PlainViewHolder(view);
	}

	public class PlainViewHolder extends MailViewHolder {
		public PlainViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		public void bind(int position) {
			super.bind(position);
		}
	}
}
