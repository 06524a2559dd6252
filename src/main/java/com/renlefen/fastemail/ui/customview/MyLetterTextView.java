/*
 * A contact chip that shows one line of text with its avatar hidden. MultiLetterMailsView and the
 * mail header use it. setText(EmailAccount) stores the account so a click can open it in
 * MailDetailActivity, while setText(String) only changes the text. size caches the laid-out width
 * through updateSize, and MultiLetterMailsView uses it to pack chips into rows.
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
import com.renlefen.fastemail.util.ViewUtils;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.ui.detail.MailDetailActivity;

public class MyLetterTextView extends RelativeLayout implements View.OnClickListener {

    private ImageView avatarImage;
    private TextView contentText;
    private View rootView;
    private View bottomMargin;
    private View rightMargin;
    private LayoutInflater layoutInflater;
    /**
     * Width captured by updateSize; it stays 0 until that runs after layout.
     */
    private int size;

    private EmailAccount mail;

    public MyLetterTextView(Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        initViews();
    }

    public MyLetterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutInflater = LayoutInflater.from(context);
        initViews();
    }

    public MyLetterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = LayoutInflater.from(context);
        initViews();
    }

    public void initViews() {
        // initial view
        rootView = layoutInflater.inflate(R.layout.layout_textview_letter, this, true);

        avatarImage = rootView.findViewById(R.id.imv_letter);

        contentText = rootView.findViewById(R.id.tv_content);

        contentText.setTransformationMethod(NoBreakTransformation.getInstance());

        bottomMargin = rootView.findViewById(R.id.margin_bottom);

        rightMargin = rootView.findViewById(R.id.margin_right);

        // Margins start hidden; MultiLetterMailsView turns them on for chips it builds.
        setMarginsVisible(false);

        avatarImage.setOnClickListener(this);
        contentText.setOnClickListener(this);
    }

    public void setText(EmailAccount mail) {
        this.mail = mail;
        // This goes through setText(String), so the avatar ends up hidden for account chips too.
        setText(mail.getDisplayNameOrAddress());
    }

    /**
     * Leaves the stored account unchanged, so a chip only ever set from a String does nothing when
     * clicked.
     */
    public void setText(String value) {
        contentText.setText(value);
        avatarImage.setVisibility(GONE);

    }
    public String getText() {
        return contentText.getText().toString();
    }

    public void setMarginsVisible(boolean isShow) {
        ViewUtils.setVisibilityOf(isShow ? VISIBLE : GONE, bottomMargin, rightMargin);
    }


    @Override
    public void onClick(View v) {
        if (getContext() instanceof MailDetailActivity) {
            // A click does nothing outside MailDetailActivity or when no account has been stored.
            if(mail != null) {
                ((MailDetailActivity) getContext()).openContactDetail(mail.getDisplayNameOrAddress(), mail.getAddress());
            }
        }
    }

    public int getSize() {
        return size;
    }

    /**
     * getWidth is 0 before layout, so this is useful only after a layout pass, which is why
     * MultiLetterMailsView calls it from its global layout listener.
     */
    public void updateSize() {
        size = getWidth();
    }
}
