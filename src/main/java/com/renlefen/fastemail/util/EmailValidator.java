package com.renlefen.fastemail.util;

import android.util.Patterns;

import com.renlefen.fastemail.data.entity.ProviderConfigs;
import com.renlefen.fastemail.data.local.ProviderRegistry;

/**
 * Address checks; isValid and isValidEmail are the same check.
 */
public class EmailValidator {

    /**
     * Whether the text, without surrounding spaces, is one e-mail address ("name@domain.tld").
     */
    public static boolean isValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static boolean isValidEmail(String text) {
        return isValid(text);
    }

    /**
     * For an Outlook sign-in (provider type 2): true when the domain belongs to another provider of
     * providers.json, such as gmail.com. Outlook's own domains and domains of no listed provider
     * (Office 365 serves custom domains) are accepted.
     */
    public static boolean isInvalidDomain(String domain) {
        ProviderRegistry registry = ProviderRegistry.getInstance();
        ProviderConfigs.Provider provider = registry.findProviderForEmail(domain);
        return provider != null && provider != registry.findProviderForEmail("outlook.com");
    }
}
