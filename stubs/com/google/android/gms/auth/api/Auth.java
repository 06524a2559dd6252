// Stand-in for com.google.android.gms.auth.api.Auth (play-services-auth 16.0.1): the two entry
// points the sign-in screen uses, GOOGLE_SIGN_IN_API and GoogleSignInApi, both served by
// signin.StandInGoogleSignInApi, which needs no Google Play services. The credentials and proxy
// APIs of the served class are not called by the app and are left out.
// It has the name of a class in the play-services-auth AAR; the build compiles it after the AAR
// classes are unzipped, so this class is the one in the classes folder.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.StandInGoogleSignInApi;
import com.google.android.gms.common.api.Api;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = StandInGoogleSignInApi.API;

    public static final GoogleSignInApi GoogleSignInApi = new StandInGoogleSignInApi();

    private Auth() {
    }
}
