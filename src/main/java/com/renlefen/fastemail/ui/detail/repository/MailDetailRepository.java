package com.renlefen.fastemail.ui.detail.repository;

import com.renlefen.fastemail.ui.detail.model.MailDetailModel;

/**
 * The detail screen's model. The mail itself is read through MailDetailViewModel, so this holds
 * no state.
 */
public class MailDetailRepository implements MailDetailModel {
}
