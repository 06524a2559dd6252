package com.renlefen.fastemail.util;

import com.renlefen.fastemail.data.entity.ServerConfig;

import io.paperdb.Paper;

/**
 * Keeps server configurations on the device, one per mail domain, where
 * AccountManager2.getServerConfig(address) reads them.
 */
public class ServerConfigStore {

    /**
     * Stored under "KEY_CONFIG_SIGNIN" + config.id; the id is the mail domain, so a later
     * configuration of the same domain replaces the earlier one.
     */
    public static void saveServerConfig(ServerConfig config) {
        Paper.book().write(AccountManager2.KEY_CONFIG_SIGNIN + config.id, config);
    }
}
