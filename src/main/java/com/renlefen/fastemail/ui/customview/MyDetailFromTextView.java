/*
 * Shows one contact as an avatar, a display name and an address. setText(EmailAccount) stores the
 * account, writes the name, loads the avatar from that name and writes the address. The avatar is
 * hidden when the name is empty. A click on any of the three child views opens the stored contact
 * in MailDetailActivity, when that is the host context.
 */
package com.renlefen.fastemail.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.util.NoBreakTransformation;
import com.renlefen.fastemail.util.StringUtils;
import com.renlefen.fastemail.util.ViewUtils;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.ui.detail.MailDetailActivity;

public class MyDetailFromTextView extends RelativeLayout implements View.OnClickListener {

    private ImageView avatarImage;
    private TextView contentText;
    private TextView mailText;
    private View rootView;
    private View bottomMargin;
    private View rightMargin;
    private LayoutInflater layoutInflater;
    private int size;

    private EmailAccount mail;

    public MyDetailFromTextView(Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        initViews();
    }

    public MyDetailFromTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutInflater = LayoutInflater.from(context);
        initViews();
    }

    public MyDetailFromTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = LayoutInflater.from(context);
        initViews();
    }

    public void initViews() {
        // initial view
        rootView = layoutInflater.inflate(R.layout.layout_textview_detailfrom, this, true);

        avatarImage = rootView.findViewById(R.id.imv_letter);

        contentText = rootView.findViewById(R.id.tv_content);

        mailText = rootView.findViewById(R.id.tv_content_mail);

        contentText.setTransformationMethod(NoBreakTransformation.getInstance());

        bottomMargin = rootView.findViewById(R.id.margin_bottom);

        rightMargin = rootView.findViewById(R.id.margin_right);

        // Margins start hidden; a container can turn them on through setMarginsVisible.
        setMarginsVisible(false);

        // All three children share this view's onClick, so clicking the avatar, name or address
        // does the same thing.
        avatarImage.setOnClickListener(this);
        contentText.setOnClickListener(this);
        mailText.setOnClickListener(this);
    }

    /**
     * mail must be non-null. The account is stored before the texts are set, so a later click
     * opens this contact.
     */
    public void setText(EmailAccount mail) {
        this.mail = mail;
        setText(mail.getDisplayNameOrAddress());
        setTextMail(mail.getAddress());
    }

    private void setText(String value) {
        contentText.setText(value);
        // The avatar is derived from the displayed name string. An empty name hides the avatar,
        // and this branch does not make it visible again.
        if(!StringUtils.isEmpty(value)) {
            ViewUtils.loadAvatar(avatarImage, value);
        } else {
            avatarImage.setVisibility(GONE);
        }
    }

    private void setTextMail(String mail) {
        mailText.setText(mail);
    }

    /**
     * Returns the display name text, not the address.
     */
    public String getText() {
        return contentText.getText().toString();
    }

    public void setMarginsVisible(boolean isShow) {
        ViewUtils.setVisibilityOf(isShow ? VISIBLE : GONE, bottomMargin, rightMargin);
    }


    @Override
    public void onClick(View v) {
        // A click does nothing outside MailDetailActivity or before setText(EmailAccount) has
        // stored an account.
        if (getContext() instanceof MailDetailActivity) {
            if(mail != null) {
                ((MailDetailActivity) getContext()).openContactDetail(mail.getDisplayNameOrAddress(), mail.getAddress());
            }
        }
    }

    public int getSize() {
        return size;
    }
}
