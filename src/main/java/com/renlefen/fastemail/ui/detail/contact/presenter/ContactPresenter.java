/*
 * Builds an EmailAccount from the display name and address extras of an intent and hands it to the
 * attached view. The stored model is not used.
 */
package com.renlefen.fastemail.ui.detail.contact.presenter;

import android.content.Intent;

import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.ui.base.BasePresenter;
import com.renlefen.fastemail.ui.detail.contact.model.ContactModel;
import com.renlefen.fastemail.ui.detail.contact.select.ContactSelectListener;

public class ContactPresenter extends BasePresenter<ContactSelectListener> {
    private ContactModel model;

    public ContactPresenter(ContactModel model) {
        this.model = model;
    }

    public void loadContact(Intent intent) {
        // A null intent produces no callback at all. A missing extra leaves that field null on the
        // account.
        if (intent != null) {
            String displayName = intent.getStringExtra("display_contacts");
            String address = intent.getStringExtra("email_contacts");
            EmailAccount emailAccount = new EmailAccount();
            emailAccount.setDisplayName(displayName);
            emailAccount.setAddress(address);
            // The view must already be attached, since the callback is made straight away through
            // getView.
            getView().onContactLoaded(emailAccount);
        }
    }
}
