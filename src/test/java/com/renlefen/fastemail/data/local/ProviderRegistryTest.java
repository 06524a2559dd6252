/*
 * Builds accounts from an address alone and checks which IMAP host their provider config names, or
 * that there is none.
 */
package com.renlefen.fastemail.data.local;

import com.renlefen.fastemail.data.entity.EmailAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The servers an account connects to, found in the shipped providers.json by its domain. */
@RunWith(RobolectricTestRunner.class)
public class ProviderRegistryTest {

    @Test
    public void knownDomainGivesItsProvidersServers() {
        // A .ru and a .co.uk address resolve to hosts under other domains, so the host comes from
        // the provider entry, not from the address.
        assertEquals("imap.yandex.com", new EmailAccount("ann@yandex.ru", 4).getProviderConfig().getImapHost());
        assertEquals("imap.mail.yahoo.com", new EmailAccount("ann@yahoo.co.uk", 5).getProviderConfig().getImapHost());
    }

    @Test
    public void unknownDomainHasNoProvider() {
        assertNull(new EmailAccount("ann@unknown.example", 4).getProviderConfig());
    }
}
