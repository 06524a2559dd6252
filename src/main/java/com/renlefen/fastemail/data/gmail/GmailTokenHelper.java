/*
 * Wraps a Google account credential and Gmail client for the mail.google.com scope, kept as one
 * lazily created shared instance. refresh replaces that instance with a new one, which re-reads
 * the current account email from AccountManager2. fetchToken switches the credential to the given
 * account, then fetches an OAuth token on the RxJava io scheduler and hands it to the consumer, or
 * logs the error message. The credential is shared, so the account set by the latest fetchToken
 * call stays selected for later calls.
 */
package com.renlefen.fastemail.data.gmail;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.gmail.Gmail;
import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.data.local.AccountManager2;

import io.reactivex.functions.Consumer;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Arrays;

public class GmailTokenHelper {
    private static GmailTokenHelper instance;
    public static final String[] SCOPES = {"https://mail.google.com/"};
    private GoogleAccountCredential credential;
    private Gmail service = null;
    GoogleClientRequestInitializer client;
    private String accountName = "";

    public static synchronized void refresh() {
        obtainInstance(true);
    }

    /**
     * Builds the HTTP transport, JSON factory, credential with exponential back-off and the Gmail
     * service, then selects the stored account. A null stored email leaves the credential with no
     * selected account.
     */
    public GmailTokenHelper() {
        HttpTransport mHttpTransport = AndroidHttp.newCompatibleTransport();
        JacksonFactory mJsonFactory = JacksonFactory.getDefaultInstance();
        credential = GoogleAccountCredential.usingOAuth2(BaseApplication.getContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
        service = new Gmail.Builder(mHttpTransport, mJsonFactory, credential)
                .setApplicationName("Gmail API Android Quickstart")
                .build();

        client = service.getGoogleClientRequestInitializer();
        applyStoredAccount();
    }

    /**
     * Synchronized on the class, like refresh and getInstance, so concurrent first calls create a
     * single instance. Passing true always replaces the current instance.
     */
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
            credential.setSelectedAccountName(accountName);
        }
    }

    /**
     * Returns at once, after setting the account on the caller's thread. The consumer then runs on
     * an io thread. On failure only the message is logged and the consumer is not called.
     */
    public void fetchToken(String accountEmail, Consumer<? super String> consumer) {
        credential.setSelectedAccountName(accountEmail);
        Single.create((SingleOnSubscribe<String>) emitter -> requestToken(emitter))
                .subscribeOn(Schedulers.io())
                .subscribe(consumer, throwable -> logError(throwable));
    }

    /**
     * getToken blocks on the network, which is why it runs inside the Single on the io scheduler.
     * A thrown GoogleAuthException or IOException reaches the Single as an error.
     */
    private void requestToken(SingleEmitter<? super String> emitter) throws GoogleAuthException, IOException {
        String token = credential.getToken();
        emitter.onSuccess(token);
    }

    private static void logError(Throwable throwable) {
        Logger2.logError("GmailHelper get token error", throwable.getMessage());
    }
}
