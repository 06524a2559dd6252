// Stand-in for com.google.android.gms.auth.GoogleAuthUtil (play-services-auth-base 16.0.1). The
// served class asks Google Play services for an OAuth2 token, and there is no Play services here.
// This one hands out a token for the named account without any service: the token is
// "stand-in-token-for-" + account name, the same each time. Only the members that
// google-api-client-android's GoogleAccountCredential calls (getToken, invalidateToken).
// It has the name of a class in the play-services-auth-base AAR; the build compiles it after the
// AAR classes are unzipped, so this class is the one in the classes folder.
package com.google.android.gms.auth;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /**
     * The token for accountName. GoogleAccountCredential passes null when the device has no
     * Google account of the selected name, and then there is no token, as with the real service.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (TextUtils.isEmpty(accountName)) {
            throw new GoogleAuthException("No Google account on the device for the selected name");
        }
        return "stand-in-token-for-" + accountName;
    }

    /** Nothing is cached, so there is nothing to forget. */
    public static void invalidateToken(Context context, String token) {
    }
}
