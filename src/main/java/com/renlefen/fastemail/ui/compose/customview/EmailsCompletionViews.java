/*
 * Turns typed recipients into Contact tokens in an auto-complete field. Suggestions come from the
 * list given to setData and are filtered by display info or email. Each token is drawn as an
 * ItemInputMailView, and clicking it opens a removal dialog. Text completed without a chosen
 * suggestion becomes a Contact only when it is a valid email address; otherwise an error message
 * is shown.
 */
package com.renlefen.fastemail.ui.compose.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.util.StringUtils;
import com.renlefen.fastemail.util.ViewUtils;
import com.renlefen.fastemail.util.AccountManager2;
import com.renlefen.fastemail.util.EmailValidator;
import com.renlefen.fastemail.data.entity.Contact;
import com.tokenautocomplete.FilteredArrayAdapter;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.List;

public class EmailsCompletionViews extends TokenCompleteTextView<Contact> {


    @Override
    protected View getViewForObject(Contact contact) {
        return createTokenView(contact);
    }

    @Override
    protected Contact defaultObject(String completionText) {
        return createContact(completionText);
    }


    public EmailsCompletionViews(Context context) {
        super(context);
    }

    public EmailsCompletionViews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmailsCompletionViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    protected View createTokenView(Contact person) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the parent for layout params but not attached; the returned view is
        // handed back to the library.
        final ItemInputMailView textView = (ItemInputMailView) inflater.inflate(R.layout.token_input_mails_view, (ViewGroup) getParent(), false);
        textView.setText(person);
        // Tapping a token asks for confirmation through showRemoveDialog instead of deleting it at
        // once.
        textView.setItfInputMailViewListener(new ItemInputMailView.ItfInputMailViewListener() {
            @Override
            public void onItemClick(Contact contact) {
                showRemoveDialog(contact);
            }
        });
        return textView;
    }

    private ArrayAdapter<Contact> adapter;

    public void setData(List<Contact> list) {
        // Sets four behaviours. Suggestions appear after one typed character, and duplicate tokens
        // are rejected. Completion never picks the first suggestion by itself, so unmatched text
        // reaches defaultObject. A clicked token becomes selected.
        this.setThreshold(1);
        this.allowDuplicates(false);
        this.performBestGuess(false);
        this.setTokenClickStyle(TokenClickStyle.Select);
        adapter  = new FilteredArrayAdapter<Contact>(getContext(), R.layout.item_suggess_account_small, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused; only a missing row is inflated.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.item_suggess_account_small, parent, false);
                }
                Contact contact = getItem(position);
                TextView tvName = convertView.findViewById(R.id.tv_name);
                TextView tvAddressMail = convertView.findViewById(R.id.tv_address_mail);

                ViewUtils.styleTextViews(new TextView[]{tvAddressMail, tvName});
                tvName.setText(contact.name);
                tvAddressMail.setText(contact.email);

                ImageView imvAvatarLetter = convertView.findViewById(R.id.imv_avatar_letter);
                // Uses the email for the avatar letter when the contact has no name.
                String avatarText = TextUtils.isEmpty(contact.name) ? contact.email : contact.name;
                ViewUtils.setAvatarLetter(imvAvatarLetter, avatarText);

                return convertView;
            }

            @Override
            protected boolean keepObject(Contact contact, String constraint) {
                // A case-insensitive substring test on normalized, trimmed text, against either
                // display info or email. For example, typing 'an' keeps a contact named Anna and
                // one whose address contains 'jan'.
                String typed = StringUtils.normalize(constraint.toLowerCase().trim());
                String displayName = StringUtils.normalize(contact.getDisplayInfo().toLowerCase().trim());
                String mailAddress = StringUtils.normalize(contact.email.toLowerCase().trim());
                return displayName.contains(typed) || mailAddress.contains(typed);
            }

        };

        setAdapter(adapter);

    }

    public String getInputText(){
        // Strips leading ',,' pairs and trims after each one. For example, ',, ,, bob' becomes ',,
        // bob' and then 'bob'. Text that is only ',,' or starts with ',, +' gives an empty string.
        String s = getText().toString().trim();
        while (s.startsWith(",,")) {
            if (s.startsWith(",, +"))
                return "";
            if (s.length() >= 3) {
                s = s.substring(2).trim();
            } else {
                return "";
            }
        }
        return s;
    }
    private void showRemoveDialog(final Contact selectedContact) {
        int[] positions = new int[2];
        // positions[1] is the field's top edge in screen coordinates; it is passed to the dialog
        // along with the contact.
        getLocationOnScreen(positions);

        final RemoveInputMailDialog removeInputMailDialog = RemoveInputMailDialog.newInstance(selectedContact, positions[1]);
        removeInputMailDialog.setListener(new RemoveInputMailDialog.OnRemoveListener() {
            @Override
            public void onRemove(Contact contact) {
                // The token leaves the field only after the dialog confirms.
                removeObject(contact);
            }
        });
        ViewUtils.showDialog(getContext(), removeInputMailDialog, "RemoveInputMailDialog");
    }

    protected Contact createContact(String completionText) {
        // Validation sees the untrimmed text, but the stored address is trimmed.
        if (EmailValidator.isValidEmail(completionText)) return new Contact(completionText.trim());

        // For invalid input the user sees the message and null is returned instead of a Contact.
        AccountManager2.showMessage(getContext(), buildInvalidMessage(completionText));
        return null;
    }

    private String buildInvalidMessage(String input) {
        String message = getContext().getString(R.string.msg_address_mail_invalid_1);
        String partOne = getContext().getString(R.string.msg_address_mail_invalid_2);
        // Formats the first string resource with the input in angle brackets followed by the
        // second resource.
        return StringUtils.format(message, " <" + input + "> " + partOne);
    }
}
