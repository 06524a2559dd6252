/*
 * Declares the stored-account operations: insert returning a long, a LiveData list of all
 * accounts, lookup by email, update and delete.
 */
package com.renlefen.fastemail.data.local;

import android.arch.lifecycle.LiveData;

import com.renlefen.fastemail.data.entity.EmailAccount;

import java.util.List;

public interface AccountDao {

    long insert(EmailAccount emailAccount);

    LiveData<List<EmailAccount>> getAllAccounts();

    EmailAccount getAccountByEmail(String accountEmail);

    void update(EmailAccount emailAccount);

    void deleteAccount(EmailAccount emailAccount);
}
