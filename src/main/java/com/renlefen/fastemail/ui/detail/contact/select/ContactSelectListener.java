package com.renlefen.fastemail.ui.detail.contact.select;

import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.ui.base.BaseMvpView;

/**
 * View callback that receives the contact built from the screen's intent extras.
 */
public interface ContactSelectListener extends BaseMvpView {
    void onContactLoaded(EmailAccount contact);
}
