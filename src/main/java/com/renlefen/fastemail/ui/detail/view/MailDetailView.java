/*
 * Callbacks a mail detail screen implements: start loading a mail by id and folder, and report
 * that loading is done.
 */
package com.renlefen.fastemail.ui.detail.view;

import com.renlefen.fastemail.ui.base.BaseMvpView;

public interface MailDetailView extends BaseMvpView {

    void loadMail(String mailId, String folderName);

    void onLoadFinished();

}
