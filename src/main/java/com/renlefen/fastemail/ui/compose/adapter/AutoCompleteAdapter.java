package com.renlefen.fastemail.ui.compose.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.Contact;
import com.renlefen.fastemail.util.StringUtils;
import com.renlefen.fastemail.util.ViewUtils;
import com.tokenautocomplete.FilteredArrayAdapter;

import java.util.List;

/**
 * Contact suggestions for a search or address field: a row with the letter avatar, the name and
 * the address. A contact is kept when its name or its address contains the typed text, compared
 * without case and accents (the same rule as the recipient field's suggestions).
 */
public class AutoCompleteAdapter extends FilteredArrayAdapter<Contact> {

    public AutoCompleteAdapter(Context context, List<Contact> contacts) {
        super(context, R.layout.item_suggess_account_small, contacts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_suggess_account_small, parent, false);
        }
        Contact contact = getItem(position);
        TextView tvName = convertView.findViewById(R.id.tv_name);
        TextView tvAddressMail = convertView.findViewById(R.id.tv_address_mail);
        ViewUtils.styleTextViews(tvAddressMail, tvName);
        tvName.setText(contact.name);
        tvAddressMail.setText(contact.email);
        ImageView imvAvatarLetter = convertView.findViewById(R.id.imv_avatar_letter);
        ViewUtils.setAvatarLetter(imvAvatarLetter, TextUtils.isEmpty(contact.name) ? contact.email : contact.name);
        return convertView;
    }

    @Override
    protected boolean keepObject(Contact contact, String constraint) {
        String typed = StringUtils.normalize(constraint.toLowerCase().trim());
        String name = StringUtils.normalize(contact.getDisplayInfo().toLowerCase().trim());
        String address = StringUtils.normalize(contact.email.toLowerCase().trim());
        return name.contains(typed) || address.contains(typed);
    }
}
