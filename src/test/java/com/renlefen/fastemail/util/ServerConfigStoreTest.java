package com.renlefen.fastemail.util;

import android.os.Looper;

import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.ServerConfig;
import com.renlefen.fastemail.data.firebase.ConfigRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A server configuration stored by its writers is found by the reader of sign-in,
 * AccountManager2.getServerConfig(address), for any address of its domain.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigStoreTest {

    /** What the manual configuration dialog builds and stores after a manual sign-in. */
    private static ServerConfig manualConfig(String address) {
        return new ServerConfig(EmailUtils.getDomain(address), "imap.corp.example", "993", "1",
                "smtp.corp.example", "587", "0");
    }

    @Test
    public void configStoredAfterManualSignInIsFoundForTheDomain() {
        assertNull(AccountManager2.getServerConfig("bob@corp.example"));
        ServerConfigStore.saveServerConfig(manualConfig("Ann@Corp.Example"));

        ServerConfig found = AccountManager2.getServerConfig("bob@corp.example");
        assertEquals("imap.corp.example", found.imapHost);
        assertEquals("587", found.smtpPort);
        assertEquals("0", found.smtpSsl);
    }

    /** The sign-in path: another user shared it; it is fetched by domain and stored. */
    @Test
    public void configSharedThroughFirestoreIsFetchedStoredAndFound() {
        ConfigRepository.getInstance().saveSignInConfig(new ServerConfig("shared.example",
                "imap.shared.example", "993", "1", "smtp.shared.example", "465", "1"));

        ConfigRepository.getInstance().fetchSignInConfig(EmailUtils.getDomain("carl@shared.example"),
                new ApiCallback<ServerConfig>() {
                    @Override
                    public void onSuccess(ServerConfig config) {
                        ServerConfigStore.saveServerConfig(config);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();

        ServerConfig found = AccountManager2.getServerConfig("dana@shared.example");
        assertEquals("imap.shared.example", found.imapHost);
        assertEquals("smtp.shared.example", found.smtpHost);
        assertEquals("1", found.imapSsl);
    }
}
