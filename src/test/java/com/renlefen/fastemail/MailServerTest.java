package com.renlefen.fastemail;

import com.google.gson.Gson;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.ProviderConfigs;
import com.renlefen.fastemail.data.local.ProviderRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * GreenMail on loopback (IMAPS on 993, the port the app's provider path connects to, and SMTPS),
 * with its self-signed certificate trusted by the test and the test's mail domain pointed at
 * localhost through an added provider entry. The JDK's TLS serves it (Conscrypt refuses the
 * cipher suites GreenMail's server socket asks for).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class MailServerTest {
    protected static final String DOMAIN = "mail.test";
    protected static final String ADDRESS = "ann@" + DOMAIN;
    protected static final String PASSWORD = "secret";
    protected static final int SMTPS_PORT = 3465;
    protected GreenMail greenMail;

    @BeforeClass
    public static void trustServerCertificate() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) {}
            public void checkServerTrusted(X509Certificate[] chain, String authType) {}
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, null);
        SSLContext.setDefault(context);
    }

    @Before
    public void startServer() {
        greenMail = new GreenMail(new ServerSetup[]{
                new ServerSetup(993, "localhost", ServerSetup.PROTOCOL_IMAPS),
                new ServerSetup(SMTPS_PORT, "localhost", ServerSetup.PROTOCOL_SMTPS)});
        greenMail.start();
        greenMail.setUser(ADDRESS, ADDRESS, PASSWORD);
        String json = "{\"provider\":[{\"domain-match\":[\"mail\\\\.test\"],\"servers\":{"
                + "\"imap\":[{\"hostname\":\"localhost\",\"port\":993,\"ssl\":true}],"
                + "\"smtp\":[{\"hostname\":\"localhost\",\"port\":" + SMTPS_PORT + ",\"ssl\":true}]}}]}";
        ProviderRegistry.getInstance().providers.addAll(new Gson().fromJson(json, ProviderConfigs.class).getProviders());
    }

    @After
    public void stopServer() {
        greenMail.stop();
    }

    /** Records what the app's callback receives. */
    public static class Result<T> extends ApiCallback<T> {
        public volatile boolean done;
        public volatile T data;
        public volatile String failure;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFailure(String message) {
            failure = message;
            done = true;
        }
    }

    /** Runs the main looper until the callback has an answer. */
    protected static <T> Result<T> await(Result<T> result) {
        long end = System.currentTimeMillis() + 30000;
        while (!result.done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                fail();
            }
        }
        assertTrue("no answer from the app", result.done);
        return result;
    }
}
