package com.renlefen.fastemail.data.gmail;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.http.q;
import com.google.api.client.util.l;
import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.data.local.AccountManager2;

import io.reactivex.c.g;
import io.reactivex.w;
import io.reactivex.x;
import io.reactivex.z;

import java.io.IOException;
import java.util.Arrays;

public class GmailTokenHelper {
    private static GmailTokenHelper instance;
    public static final String[] scopes = {""};
    private com.google.api.client.googleapis.extensions.android.gms.auth.a credential;
    private com.google.api.a.a.a service = null;
    com.google.api.client.googleapis.a.a client;
    private String accountName = "";

    public static synchronized void refresh() {
        obtainInstance(true);
    }

    public GmailTokenHelper() {
        q mHttpTransport = com.google.api.client.extensions.android.a.a.a();
        com.google.api.client.json.a.a mJsonFactory = com.google.api.client.json.a.a.a();
        credential = com.google.api.client.googleapis.extensions.android.gms.auth.a.a(BaseApplication.getContext(), Arrays.asList(scopes))
                .a(new l());
        service = new com.google.api.a.a.a.a(mHttpTransport, mJsonFactory, credential)
                .i("Gmail API Android Quickstart")
                .a();

        client = service.c();
        applyStoredAccount();
    }

    private static synchronized GmailTokenHelper obtainInstance(boolean refresh) {
        if (instance == null || refresh) {
            instance = new GmailTokenHelper();
        }
        return instance;
    }

    public static synchronized GmailTokenHelper getInstance() {
        return obtainInstance(false);
    }

    private void applyStoredAccount() {
        String accountName = AccountManager2.getCurrentAccountEmail();
        if (accountName != null) {
            credential.a(accountName);
        }
    }

    public void fetchToken(String accountName1, g<? super String> consumer) {
        credential.a(accountName1);
        w.a((z<String>) emitter -> requestToken(emitter))
                .b(io.reactivex.f.a.b())
                .a(consumer, throwable -> logError(throwable));
    }

    private void requestToken(x<? super String> emitter) throws GoogleAuthException, IOException {
        String token = credential.a();
        emitter.onSuccess(token);
    }

    private static void logError(Throwable throwable) {
        Logger2.logError("GmailHelper get token error", throwable.getMessage());
    }
}
