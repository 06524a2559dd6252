/*
 * Supplies the rows of the account list. Each row shows an account's display name or address, its
 * address, and either a loaded avatar image or a letter avatar. The adapter holds the list it was
 * given and reads it from inner view holders. Each holder remembers its bound position, so taps on
 * the card or the remove button can be reported through an OnAccountActionListener. Taps are
 * dropped when no listener is set.
 */
package com.renlefen.fastemail.ui.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.util.AnimationUtils2;
import com.renlefen.fastemail.util.StringUtils;
import com.renlefen.fastemail.util.ViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AccountMailAdapter extends RecyclerView.Adapter<AccountMailAdapter.MyViewHolder> {
    private Context context;
    List<EmailAccount> accounts = new ArrayList<>();

    public AccountMailAdapter(Context context, ArrayList<EmailAccount> content) {
        this.context = context;
        // Keeps the caller's list by reference, so changes the caller makes to it show up after
        // notifyDataSetChanged. A null list yields zero rows through getItemCount.
        this.accounts = content;

    }

    @Override
    public int getItemCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_account_email, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Non-static, so the holder can read the adapter's accounts, listener and context directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rlt_container)
        View rltContainer;
        @BindView(R.id.tv_full_name)
        TextView tvFullName;
        @BindView(R.id.tv_email_address)
        TextView tvEmailAddress;
        @BindView(R.id.img_avatar)
        CircleImageView imgAvatar;
        @BindView(R.id.imv_avatar_letter)
        ImageView imvAvatarLetter;
        /**
         * Set on every bind and read by onClick. It is the position at bind time and is not
         * queried again when the row is tapped.
         */
        private int position;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.cv_container, R.id.btn_remove})
        void onClick(View view) {
            // Ignore rapid repeated clicks
            if (ViewUtils.isDoubleClick()) return;
            switch (view.getId()) {
                case R.id.cv_container:
                    if (listener != null) {
                        // Looks the account up again at tap time, so the list must still hold an
                        // entry at this index.
                        listener.onAccountClicked(accounts.get(position));
                    }
                    break;
                case R.id.btn_remove:
                    // The animation plays on the tapped button before the listener runs, whether
                    // or not a listener is set.
                    view.startAnimation(AnimationUtils2.CLICK_ANIMATION);
                    if (listener != null) {
                        listener.onRemoveRequested(position);
                    }
                    break;
            }
        }

        private void bind(int pos) {
            position = pos;
            EmailAccount account = accounts.get(pos);
            tvFullName.setText(account.getDisplayNameOrAddress());
            tvEmailAddress.setText(account.getAddress());
            Drawable avatarLetter = ViewUtils.getLetterAvatar(account.getDisplayNameOrAddress());
            // With a URL, the letter overlay is hidden and the letter drawable is still passed to
            // loadAvatar along with the URL. Without one, the overlay shows the letter drawable
            // instead.
            if (!StringUtils.isEmpty(account.getAvatarUrl())) {
                imvAvatarLetter.setVisibility(View.GONE);
                ViewUtils.loadAvatar(context, account.getAvatarUrl(), imgAvatar, avatarLetter);
            } else {
                imvAvatarLetter.setVisibility(View.VISIBLE);
                imvAvatarLetter.setImageDrawable(avatarLetter);
            }
        }
    }

    private OnAccountActionListener listener;

    public void setOnAccountActionListener(OnAccountActionListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the owner of the list. onRemoveRequested receives only the index and leaves
     * confirmation and removal to the implementer.
     */
    public interface OnAccountActionListener {
        void onAccountClicked(EmailAccount account);

        void onRemoveRequested(int position);
    }
}
