/*
 * Serves the mail detail screen. It asks the view to load a mail and logs any failure, tells the
 * view loading is finished only when a network is available, and marks conversations as read. It
 * does not call the stored model in these methods.
 */
package com.renlefen.fastemail.ui.detail.presenter;

import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.ui.base.BasePresenter;
import com.renlefen.fastemail.ui.detail.model.MailDetailModel;
import com.renlefen.fastemail.ui.detail.view.MailDetailView;
import com.renlefen.fastemail.ui.main.MailMaskModel;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.util.NetworkUtils;

public class MailDetailPresenter extends BasePresenter<MailDetailView> {
    private MailDetailModel model;

    public MailDetailPresenter(MailDetailModel model) {
        this.model = model;
    }

    public void checkEmptyState() {
        // Without a network, neither the view nor anything else is told that loading finished.
        if (NetworkUtils.isNetworkAvailable(getView().getViewContext())) {
            getView().onLoadFinished();
        }
    }

    public void showDetail(String mailId, String folderName) {
        // Any exception from the view's loadMail is logged and not passed on, so the caller cannot
        // tell that the load failed.
        try {
            getView().loadMail(mailId, folderName);
        } catch (Exception e) {
            Logger2.logExceptionDebug("MailDetailPresenter", "showDetailEmail", e);
        }
    }

    public void markAsRead(EmailConversation conversation) {

        // The caller's conversation is changed too. This runs before the drafts check, so drafts
        // are also marked read, though only locally.
        conversation.isUnRead = false;
        if (conversation.isInDrafts()) {
            return;
        } else {
            // Both callbacks passed to maskEmail ignore their result, so the local unread flag
            // stays false whatever the server outcome.
            MailMaskModel.maskEmail(conversation, new ApiCallback<EmailConversation>() {
                @Override
                public void onSuccess(EmailConversation data) {

                }
            }, new ApiCallback<EmailConversation>() {
                @Override
                public void onSuccess(EmailConversation data) {

                }
            });
        }
    }

    public void onEmailLoaded(EmailConversation data) {
    }
}
