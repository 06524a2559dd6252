/*
 * Checks the address validators and the domain helper used by sign-in and recipient fields:
 * trimmed mixed-case addresses pass and give a lower-case domain, malformed ones fail, and the
 * Outlook domain check refuses gmail.com.
 */
package com.renlefen.fastemail.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The address checks of the sign-in and recipient fields, and the domain they key on. */
@RunWith(RobolectricTestRunner.class)
public class EmailValidatorTest {

    @Test
    public void goodAddressPassesAndGivesItsDomainInLowerCase() {
        // The leading and trailing spaces do not make isValid fail.
        assertTrue(EmailValidator.isValid(" Ann@Mail.Example.org "));
        assertEquals("mail.example.org", EmailUtils.getDomain("Ann@Mail.Example.org"));
    }

    @Test
    public void badAddressFailsAndHasNoDomain() {
        assertFalse(EmailValidator.isValid("ann.example.org"));
        assertFalse(EmailValidator.isValidEmail("ann@"));
        assertFalse(EmailValidator.isValidEmail("ann bee@example.org"));
        // An address without @ gives an empty domain instead of null.
        assertEquals("", EmailUtils.getDomain("ann.example.org"));
    }

    @Test
    public void outlookSignInRefusesOnlyAnotherProvidersDomain() {
        // Only gmail.com is refused here; both hotmail.com and an unknown company domain pass.
        assertTrue(EmailValidator.isInvalidDomain("gmail.com"));
        assertFalse(EmailValidator.isInvalidDomain("hotmail.com"));
        assertFalse(EmailValidator.isInvalidDomain("company.example"));
    }
}
