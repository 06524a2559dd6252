/*
 * Builds mail rows whose swipe menu keeps only delete. Both holder factories return
 * NoActionViewHolder, whose constructor hides the move, flag, spam and read buttons after the base
 * holder binds its views. Clicks, selection and binding work as in MailAdapter.
 */
package com.renlefen.fastemail.ui.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renlefen.fastemail.data.entity.EmailConversation;

import java.util.List;

public class NoActionMailAdapter extends MailAdapter {

	@Override
	public RecyclerView.ViewHolder createBasicViewHolder(View view) {
		return createNoActionViewHolder(view);
	}

	@Override
	public MailViewHolder createMailViewHolder(View view) {
		return createNoActionViewHolder(view);
	}

	public NoActionMailAdapter(List<EmailConversation> items, MailActionListener actionListener){
		super(items, actionListener);
	}

	public NoActionViewHolder createNoActionViewHolder(View view) {
		return new NoActionViewHolder(view);
	}

	public class NoActionViewHolder extends MailViewHolder {

		public NoActionViewHolder(View itemView) {
			super(itemView);
			// Hidden once per holder. bind never touches button visibility, so recycled rows stay
			// this way.
			btnMove.setVisibility(View.GONE);
			btnMarkFlag.setVisibility(View.GONE);
			btnMarkSpam.setVisibility(View.GONE);
			btnMarkRead.setVisibility(View.GONE);
		}

		@Override
		public void bind(int position) {
			super.bind(position);
		}
	}
}
