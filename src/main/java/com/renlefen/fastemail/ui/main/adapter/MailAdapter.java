/*
 * Supplies the rows of a paged, swipeable mail list. The paging base class asks for basic, loading
 * and retry holders and layout ids, and this class answers with MailViewHolder, LoadingViewHolder
 * and RetryViewHolder. A MailViewHolder fills its views from the item at its position and turns
 * row taps, long presses and swipe-button taps into MailActionListener calls. Selection is stored
 * as the isImportant flag on the list items. State shared across rows includes whether swiping is
 * allowed, the one row whose swipe menu was last opened, and the retry listener. Subclasses
 * override the holder factories to hide buttons or change the sender text.
 */
package com.renlefen.fastemail.ui.main.adapter;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.ui.base.PagingRecyclerAdapter;
import com.renlefen.fastemail.util.AccountManager2;
import com.renlefen.fastemail.util.EmailUtils;
import com.renlefen.fastemail.util.StringUtils;
import com.renlefen.fastemail.util.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class MailAdapter extends PagingRecyclerAdapter<EmailConversation, RecyclerView.ViewHolder, RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

	/**
	 * Read on each bind, so a change reaches rows only as they are bound again, not rows already
	 * on screen.
	 */
	private boolean swipeEnabled = true;
	/**
	 * Set from a row's onOpen callback. closeOpenedSwipe and closeOpenedSwipeImmediately act on it
	 * and do nothing while it is null.
	 */
	private SwipeLayout openedSwipeLayout;
	/**
	 * Set once in the constructor and called directly by every row click, long press and
	 * swipe-button tap, so it must not be null.
	 */
	private MailActionListener actionListener;
	/**
	 * May stay null, because RetryViewHolder checks it before forwarding.
	 */
	private View.OnClickListener retryClickListener;

	@Override
	public RecyclerView.ViewHolder createBasicViewHolder(View view) {
		// Delegates to createMailViewHolder, which the subclasses also override to return their
		// own holder type.
		return createMailViewHolder(view);
	}

	@Override
	public RecyclerView.ViewHolder createLoadingViewHolder(View view) {
		return newLoadingViewHolder(view);
	}

	@Override
	public RecyclerView.ViewHolder createRetryViewHolder(View view) {
		return newRetryViewHolder(view);
	}

    @Override
    public void bindBasicViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createBasicViewHolder and its overrides return MailViewHolder
        // instances.
        bindMailViewHolder((MailViewHolder)viewHolder, position);
    }

    @Override
    public void bindRetryViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This calls the typed overload below, not itself: after the cast the argument's static
        // type is RetryViewHolder.
        bindRetryViewHolder((RetryViewHolder)viewHolder, position);
    }

    @Override
    public void bindLoadingViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindLoadingViewHolder((LoadingViewHolder)viewHolder, position);
    }

    public MailAdapter(List<EmailConversation> items, MailActionListener actionListener) {
		super(items);
		this.actionListener = actionListener;
	}

	public LoadingViewHolder newLoadingViewHolder(View view) {
		return new LoadingViewHolder(view);
	}

	public RetryViewHolder newRetryViewHolder(View view) {
		return new RetryViewHolder(view);
	}

	public MailViewHolder createMailViewHolder(View view) {
		return new MailViewHolder(view);
	}

	/**
	 * Nothing is set per position. The retry row reacts only through RetryViewHolder.onClick.
	 */
	public void bindRetryViewHolder(RetryViewHolder holder, int position) {

	}

	public void bindLoadingViewHolder(LoadingViewHolder holder, int position) {

	}

	public void bindMailViewHolder(MailViewHolder holder, int position) {
		// position must be a valid index into getItems(), since bind reads the item there.
		holder.bind(position);
        // Registers the row with the swipe item manager under the same position, after its views
        // are filled.
        mItemManger.bindView(holder.itemView, position);
	}

	/**
	 * Copies every selected (isImportant) item, keyed by emailId. Items sharing an emailId keep
	 * only the last one. The map is empty when nothing is selected.
	 */
	public HashMap<String, EmailConversation> getSelectedMails() {

		HashMap<String, EmailConversation> markedMails = new HashMap<>();

		for (EmailConversation mail : getItems()) {
			if (mail.isImportant)
				markedMails.put(mail.emailId, new EmailConversation(mail));
		}

		return markedMails;
	}

	public void clearSelection() {
		for (EmailConversation m : getItems()) {
			// Only the flags change here. Rows already on screen keep their check icons until they
			// are bound again.
			if (m.isImportant) m.isImportant = false;
		}
	}

	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
	}

	/**
	 * Works on a copied list and replaces only the first item whose emailId matches, then passes
	 * the list to setItems. With no match the copy goes in unchanged. Every item's emailId must
	 * be non-null because equals is called on it.
	 */
	public void replaceMail(EmailConversation updatedMail) {

		List<EmailConversation> changedList = AccountManager2.copyList(getItems());

		for (int i = 0; i < changedList.size(); i++) {
			EmailConversation mail = changedList.get(i);
			if (mail.emailId.equals(updatedMail.emailId)) {
				changedList.set(i, updatedMail);
				break;
			}
		}

		setItems(changedList);
	}

	public void setRetryClickListener(View.OnClickListener retryClickListener) {
		this.retryClickListener = retryClickListener;
	}

	public void closeOpenedSwipe() {
		// close() animates the layout shut. The reference is not cleared afterwards.
		if (openedSwipeLayout != null) openedSwipeLayout.close();
	}

	public void closeOpenedSwipeImmediately() {
		// close(false) shuts the layout at once without animating.
		if (openedSwipeLayout != null) openedSwipeLayout.close(false);
	}

	/**
	 * Updates both the passed object and the first list item with the same emailId. The flag then
	 * holds whether or not the holder's mail is the same instance as the list entry.
	 */
	private void setMailSelected(EmailConversation selectedMail,
                                 boolean isSelected) {
		selectedMail.isImportant = isSelected;
		for (EmailConversation m : getItems()) {
			if (m.emailId.equals(selectedMail.emailId)) {
				m.isImportant = isSelected;
				break;
			}
		}
	}

	protected void applyMailFont(EmailConversation mail, TextView... textViews) {
		if (mail != null) {
			for (TextView v : textViews) {
				// Unread mail gets a bold style and read mail a normal style, so reused rows are
				// reset either way.
				v.setTypeface(null, mail.isUnRead ? Typeface.BOLD : Typeface.NORMAL);
			}
		}
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same id, so the swipe layout is found the same way at any position.
		return R.id.swipe_layout;
	}

	@Override
	protected int getBasicLayoutId() {
		return R.layout.item_inbox_mail;
	}

	@Override
	protected int getLastItemLayoutId() {
		// Layout handed to the base class for the list's final item, next to the basic layout.
		return R.layout.item_inbox_mail_end;
	}

	@Override
	protected int getRetryLayoutId() {
		return R.layout.item_retry;
	}

	@Override
	protected int getLoadingLayoutId() {
		return R.layout.item_loading_more_email;
	}

	public class MailViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.swipe_layout)
		SwipeLayout swipeLayout;

		@BindView(R.id.view_main_container)
		View rltMainContainer;

		@BindView(R.id.lnl_more_action_mail)
		View lnlMoreActionView;

		@BindView(R.id.img_avatar)
		CircleImageView imvAvatar;

		@BindView(R.id.imv_avatar_letter)
		ImageView imvAvatarLetter;

		@BindView(R.id.imv_status)
		ImageView imvStatus;

		@BindView(R.id.imv_flag)
		ImageView imvFlag;

		@BindView(R.id.imv_clip)
		ImageView imvClip;

		@BindView(R.id.tv_time)
		TextView tvTime;

		@BindView(R.id.tv_mail_sender)
		TextView tvMailSender;

		@BindView(R.id.tv_subject)
		TextView tvSubject;

		@BindView(R.id.tv_short_mail_content)
		TextView tvShortMailContent;

		@BindView(R.id.ic_check_item_inbox)
		ImageView iconCheck;

		@BindView(R.id.btn_read)
		public ImageButton btnMarkRead;

		@BindView(R.id.btn_move)
		public ImageButton btnMove;

		@BindView(R.id.btn_flag)
		public ImageButton btnMarkFlag;

		@BindView(R.id.btn_spam)
		public ImageButton btnMarkSpam;

		@BindView(R.id.btn_delete)
		ImageButton btnDelete;

		/**
		 * Assigned in bind. Click and selection handlers act on it, so it is always the last item
		 * bound to this recycled row.
		 */
		protected EmailConversation mail;

		public MailViewHolder(View itemView) {
			super(itemView);
			// Must run first, because the bound fields are null until it does. Subclass
			// constructors call super and only then hide buttons.
			ButterKnife.bind(this, itemView);

			ViewUtils.applyFont(new TextView[]{tvMailSender, tvTime, tvSubject, tvShortMailContent});

			// onStartOpen calls closeOpenedSwipe on the stored layout. onOpen stores this row's
			// layout as the adapter's single openedSwipeLayout.
			swipeLayout.addSwipeListener(new SimpleSwipeListener() {
				@Override
				public void onStartOpen(SwipeLayout layout) {
					super.onStartOpen(layout);
					closeOpenedSwipe();
				}

				@Override
				public void onOpen(SwipeLayout layout) {
					super.onOpen(layout);
					openedSwipeLayout = swipeLayout;
				}
			});
		}

		public void bind(int position) {

			mail = getItems().get(position);
			// Reapplied on every bind, because the holder is recycled and the flag may have
			// changed since it was last set.
			swipeLayout.setSwipeEnabled(swipeEnabled);

			// folder type 3 is the spam folder
			btnMarkSpam.setImageDrawable(ContextCompat.getDrawable(
					BaseApplication.getContext(),
					mail.getFolderType() == 3 ? R.drawable.ic_swipe_spam_moveinbox : R.drawable.ic_swipe_spam));

			btnMarkRead.setImageDrawable(ContextCompat.getDrawable(
					BaseApplication.getContext(), mail.isUnRead ? R.drawable.ic_swipe_markas_unread : R.drawable.ic_swipe_markasread));

			tvMailSender.setText(EmailUtils.getSender(mail).getDisplayName());
			tvTime.setText(AccountManager2.formatTime(BaseApplication.getContext(), mail.timestamp));
			// The view named tvSubject receives the snippet, or the no-subject string when the
			// snippet is empty. tvShortMailContent below receives the subject.
			tvSubject.setText(!StringUtils.isEmpty(mail.snippet) ? mail.snippet : BaseApplication.getContext().getString(R.string.msg_no_subject_mail));

			MailAdapter.this.applyMailFont(mail, tvTime, tvSubject, tvMailSender);

			// An empty subject gives an empty line rather than a placeholder. A recycled row
			// therefore never keeps the previous mail's text.
			String shortMailContent = "";
			if (!StringUtils.isEmpty(mail.subject))
				shortMailContent = mail.subject;

			tvShortMailContent.setText(shortMailContent);

			imvStatus.setVisibility(mail.isUnRead ? View.VISIBLE : View.GONE);
			// The clip icon uses INVISIBLE rather than GONE, so its space stays reserved when
			// hidden. The status and flag icons collapse instead.
			imvClip.setVisibility(mail.isContainAttachment ? View.VISIBLE : View.INVISIBLE);
			imvFlag.setVisibility(mail.isFlagged ? View.VISIBLE : View.GONE);

			// A row is highlighted when it is selected or flagged. updateSelectionState repeats
			// this with the same condition.
			AccountManager2.setRowHighlighted(mail.isImportant || mail.isFlagged, rltMainContainer, lnlMoreActionView);
			ViewUtils.setAvatarLetter(imvAvatarLetter, EmailUtils.getSender(mail).getDisplayName());
			updateSelectionState(mail.isImportant);
		}

		@OnClick({R.id.view_main_container, R.id.btn_read, R.id.btn_move,
				R.id.btn_flag, R.id.btn_spam, R.id.btn_delete, R.id.container_profile})
		void onClick(View view) {
			switch (view.getId()) {
                case R.id.view_main_container:
                    // A tap on the row body opens the mail and leaves the selection unchanged.
                    actionListener.onMailClick(mail);
                    break;
                case R.id.btn_read:
                    actionListener.onActionSelected(1, mail);
                    // Read and flag close the row with close(false), which skips the animation.
                    // Move, delete and spam use close(true) and animate shut.
                    swipeLayout.close(false);
                    break;
                case R.id.btn_move:
                    actionListener.onActionSelected(2, mail);
                    swipeLayout.close(true);
                    break;
                case R.id.btn_delete:
                    actionListener.onActionSelected(5, mail);
                    swipeLayout.close(true);
                    break;
                case R.id.btn_flag:
                    actionListener.onActionSelected(3, mail);
                    swipeLayout.close(false);
                    break;
                case R.id.btn_spam:
                    actionListener.onActionSelected(4, mail);
                    swipeLayout.close(true);
                    break;
                case R.id.container_profile:
                    onProfileClicked();
                    break;
            }
		}

		protected void onProfileClicked() {
			// Selection flips before the listener runs, so onProfileClick receives mail with its
			// new isImportant value.
			toggleSelection();
			actionListener.onProfileClick(mail);
		}

		@OnLongClick(value = R.id.view_main_container)
		protected boolean onItemLongClick(View view) {
			// Same order as onProfileClicked. Returning true consumes the long press, so no click
			// follows.
			toggleSelection();
			actionListener.onMailLongClick(mail);
			return true;
		}

		private void toggleSelection() {
			// Example: an unselected mail (isImportant false) becomes true, the value is written
			// to the list, and the row shows the check icon where the avatar was.
			boolean newSelectionState = !mail.isImportant;
			setMailSelected(mail, newSelectionState);
			updateSelectionState(newSelectionState);
		}

		private void updateSelectionState(boolean selected) {
			if (selected) {
				iconCheck.setVisibility(View.VISIBLE);
				imvAvatar.setVisibility(View.INVISIBLE);
				imvAvatarLetter.setVisibility(View.INVISIBLE);
			} else {
				iconCheck.setVisibility(View.INVISIBLE);
				imvAvatar.setVisibility(View.VISIBLE);
				imvAvatarLetter.setVisibility(View.VISIBLE);
			}

			// This reads mail.isImportant, not the selected argument. The two match because
			// setMailSelected writes to mail before this runs, and bind passes mail.isImportant
			// itself.
			AccountManager2.setRowHighlighted(mail.isImportant || mail.isFlagged,
					rltMainContainer, lnlMoreActionView);
		}
	}

	public class RetryViewHolder extends RecyclerView.ViewHolder {

		public RetryViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		@OnClick(R.id.btn_retry)
		void onClick(View view) {
			// With no retry listener set, a tap does nothing.
			if (retryClickListener != null) retryClickListener.onClick(view);
		}
	}

	public interface MailActionListener {
		// actionId: 1 read, 2 move, 3 flag, 4 spam, 5 delete
		void onActionSelected(int actionId, EmailConversation mail);

		void onProfileClick(EmailConversation clickedMail);

		void onMailLongClick(EmailConversation clickedMail);

		void onMailClick(EmailConversation clickedMail);
	}
}
