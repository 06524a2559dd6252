/*
 * Wires an AccountMailAdapter row view to its view holder. The constructor looks up each required
 * child by id and stores it in the holder's fields. It also attaches debouncing click listeners to
 * the card container and the remove button, and both forward to the holder's single onClick, which
 * tells them apart by view id. unbind reverses this by clearing the fields and listeners, and it
 * may run only once per binding.
 */
package com.renlefen.fastemail.ui.customview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renlefen.fastemail.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountMailAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private AccountMailAdapter.MyViewHolder target;
    /**
     * Kept only so unbind can detach the click listeners later, because the holder has no field
     * for these two views.
     */
    private View cvContainerView;
    private View btnRemoveView;

    public AccountMailAdapter$MyViewHolder_ViewBinding(final AccountMailAdapter.MyViewHolder target, View source) {
        this.target = target;
        target.rltContainer = Utils.findRequiredView(source, R.id.rlt_container, "field 'rltContainer'");
        target.tvFullName = Utils.findRequiredViewAsType(source, R.id.tv_full_name, "field 'tvFullName'", TextView.class);
        target.tvEmailAddress = Utils.findRequiredViewAsType(source, R.id.tv_email_address, "field 'tvEmailAddress'", TextView.class);
        target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'imgAvatar'", CircleImageView.class);
        target.imvAvatarLetter = Utils.findRequiredViewAsType(source, R.id.imv_avatar_letter, "field 'imvAvatarLetter'", ImageView.class);
        View view;
        // The description string is only used in the exception ButterKnife throws when this id is
        // absent from the inflated row.
        view = Utils.findRequiredView(source, R.id.cv_container, "method 'onClick'");
        cvContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_remove, "method 'onClick'");
        btnRemoveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AccountMailAdapter.MyViewHolder target = this.target;
        // Clearing target first makes a second unbind throw instead of touching views that are
        // already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rltContainer = null;
        target.tvFullName = null;
        target.tvEmailAddress = null;
        target.imgAvatar = null;
        target.imvAvatarLetter = null;
        cvContainerView.setOnClickListener(null);
        cvContainerView = null;
        btnRemoveView.setOnClickListener(null);
        btnRemoveView = null;
    }
}
