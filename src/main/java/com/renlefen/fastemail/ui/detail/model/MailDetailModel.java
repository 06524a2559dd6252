package com.renlefen.fastemail.ui.detail.model;

/**
 * Model side of the mail detail screen, handed to MailDetailPresenter.
 */
public interface MailDetailModel {
}
