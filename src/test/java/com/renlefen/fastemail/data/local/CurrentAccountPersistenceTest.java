/*
 * Writes an account as current through AccountManager2, runs Paper.init again and reads the
 * account back. Address, display name, provider type 4 and the current-address shortcut must all
 * come back unchanged.
 */
package com.renlefen.fastemail.data.local;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.data.entity.EmailAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;

/** The current account kept in Paper survives reopening the store. */
@RunWith(RobolectricTestRunner.class)
public class CurrentAccountPersistenceTest {

    @Test
    public void currentAccountIsReadBackAfterTheStoreIsReopened() {
        EmailAccount account = new EmailAccount("ann@example.org", 4);
        account.setDisplayName("Ann");
        AccountManager2.setCurrentAccount(account);

        // The second Paper initialisation sits between the write and every read, so each assertion
        // reads after the store is reopened.
        Paper.init(BaseApplication.getContext());

        EmailAccount current = AccountManager2.getCurrentAccount();
        assertEquals("ann@example.org", current.getAddress());
        assertEquals("Ann", current.getDisplayName());
        assertEquals(4, current.getProviderType());
        assertEquals("ann@example.org", AccountManager2.getCurrentAccountEmail());
    }
}
