package com.renlefen.fastemail.ui.compose.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.Contact;

/**
 * The chip of one recipient in EmailsCompletionViews (the root of token_input_mails_view). The
 * chip is drawn as a span, so it gets no clicks of its own: a tap on it makes
 * TokenCompleteTextView select it, and selecting reports the contact to the listener.
 */
public class ItemInputMailView extends LinearLayout {
    private Contact contact;
    private ItfInputMailViewListener listener;

    public ItemInputMailView(Context context) {
        super(context);
    }

    public ItemInputMailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemInputMailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the name, or the address for a contact without a name.
     */
    public void setText(Contact contact) {
        this.contact = contact;
        ((TextView) findViewById(R.id.tv_token)).setText(contact.getDisplayInfo());
    }

    public void setItfInputMailViewListener(ItfInputMailViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelected(boolean selected) {
        boolean wasSelected = isSelected();
        super.setSelected(selected);
        if (selected && !wasSelected && listener != null) {
            listener.onItemClick(contact);
        }
    }

    public interface ItfInputMailViewListener {
        void onItemClick(Contact contact);
    }
}
