package com.renlefen.fastemail.util;

import android.content.Context;

import com.renlefen.fastemail.data.entity.ServerConfig;
import com.renlefen.fastemail.data.firebase.ConfigRepository;

/**
 * Shares a server configuration that worked, so that other users of its domain can fetch it.
 */
public class ConfigSyncHelper {

    public static void sync(Context ctx, ServerConfig config) {
        ConfigRepository.getInstance().saveSignInConfig(config);
    }
}
