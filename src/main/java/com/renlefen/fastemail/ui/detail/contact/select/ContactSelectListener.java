package com.renlefen.fastemail.ui.detail.contact.select;

import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.ui.base.BaseMvpView;

/**
 * View callback that receives the account the user picked from a contact list.
 */
public interface ContactSelectListener extends BaseMvpView {
    void onContactSelected(EmailAccount contact);
}
