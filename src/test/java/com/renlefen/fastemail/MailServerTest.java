package com.renlefen.fastemail;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.google.gson.Gson;
import com.icegreen.greenmail.imap.ImapHandler;
import com.icegreen.greenmail.server.AbstractServer;
import com.icegreen.greenmail.server.ProtocolHandler;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.ProviderConfigs;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.entity.FolderInfo;
import com.renlefen.fastemail.data.entity.MessageMeta;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.local.EmailDatabase;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.data.local.ProviderRegistry;
import com.renlefen.fastemail.data.mail.AccountRepository;
import com.renlefen.fastemail.util.ViewUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.search.SubjectTerm;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import static org.junit.Assert.assertNotNull;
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

    /**
     * The app drops a tap that comes within 500 ms of the last one by SystemClock, which
     * Robolectric sets back for each test: the taps of earlier tests are forgotten.
     */
    public static void forgetTaps() throws Exception {
        Field last = ViewUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -500);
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

    /** Runs work off the main thread (Room refuses queries on it) and returns its result. */
    protected static <T> T inBackground(Callable<T> work) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            executor.shutdown();
        }
    }

    /** Runs the main looper until the condition holds, for app calls that report to nobody. */
    protected static void awaitTrue(String message, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue(message, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** A pull on the list's SwipeRefreshLayout, as its listener hears it when the user lets go. */
    protected static void pullToRefresh(View swipeRefreshLayout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefreshLayout)).onRefresh();
    }

    /** The mails' subjects (the rows' snippets), in the list's order. */
    protected static List<String> subjectsOf(List<EmailConversation> mails) {
        List<String> subjects = new ArrayList<>();
        for (EmailConversation mail : mails) {
            subjects.add(mail.snippet);
        }
        return subjects;
    }

    /** A JavaMail IMAP store of the test's own on the test server. */
    protected static Store openStore(String address, String password) throws MessagingException {
        Store store = Session.getInstance(new Properties()).getStore("imaps");
        store.connect("localhost", 993, address, password);
        return store;
    }

    /** The number of messages in the folder on the server. */
    protected static int messageCount(Store store, String folder) throws MessagingException {
        Folder opened = store.getFolder(folder);
        opened.open(Folder.READ_ONLY);
        try {
            return opened.getMessageCount();
        } finally {
            opened.close(false);
        }
    }

    /** The flags of the message with this subject in the folder on the server, or null. */
    protected static Flags flags(Store store, String folder, String subject) throws MessagingException {
        Folder opened = store.getFolder(folder);
        opened.open(Folder.READ_ONLY);
        try {
            for (Message message : opened.search(new SubjectTerm(subject))) {
                if (subject.equals(message.getSubject())) {
                    return message.getFlags();
                }
            }
            return null;
        } finally {
            opened.close(false);
        }
    }

    /** Signs in with the provider config and stores the account as the sign-in screen does. */
    protected static EmailAccount signInAsCurrentAccount() {
        Result<EmailAccount> result = new Result<>();
        AccountRepository.getInstance().signIn(ADDRESS, PASSWORD, 4, result);
        await(result);
        assertNotNull(result.failure, result.data);
        AccountManager2.setCurrentAccount(result.data);
        return result.data;
    }

    /** Drops the user's rows left by earlier tests: Email, EmailAction, EmailDelete, BlackContact. */
    protected static void clearLocalMail() {
        inBackground(() -> {
            EmailDatabase database = EmailRepository.getInstance().database;
            database.getEmailDao().deleteByAccount(ADDRESS);
            database.getBlackContactDao().deleteContacts(database.getBlackContactDao().findContacts(ADDRESS));
            for (MessageMeta action : database.getEmailActionDao().findByAccount(ADDRESS)) {
                database.getEmailActionDao().deleteById(action.emailActionID);
            }
            for (FolderInfo delete : database.getEmailDeleteDao().findByAccount(ADDRESS)) {
                database.getEmailDeleteDao().delete(delete);
            }
            return null;
        });
    }

    /**
     * The special-use folders that createFolders makes, each with the attribute (RFC 6154) that a
     * server gives it in its LIST answer and that MailClient.loadFolders types folders by.
     * GreenMail gives none, so createFolders moves IMAPS to a server over the same mailboxes that
     * adds them.
     */
    protected static final String[][] SPECIAL_USE = {
            {"Sent", "\\Sent"}, {"Drafts", "\\Drafts"}, {"Junk", "\\Junk"}, {"Trash", "\\Trash"}};
    private AbstractServer specialUseImaps;

    /**
     * Creates the SPECIAL_USE folders, listed with their attributes from then on, and the other
     * folders, listed plain.
     */
    protected void createFolders(String... others) throws Exception {
        GreenMailUser user = greenMail.getUserManager().getUser(ADDRESS);
        for (String[] folder : SPECIAL_USE) {
            greenMail.getManagers().getImapHostManager().createMailbox(user, folder[0]);
        }
        for (String name : others) {
            greenMail.getManagers().getImapHostManager().createMailbox(user, name);
        }
        if (specialUseImaps == null) {
            greenMail.getImaps().stopService();
            specialUseImaps = new AbstractServer(greenMail.getImaps().getServerSetup(), greenMail.getManagers()) {
                @Override
                protected ProtocolHandler createProtocolHandler(Socket socket) {
                    return new ImapHandler(managers.getUserManager(), managers.getImapHostManager(), new SpecialUseSocket(socket));
                }
            };
            specialUseImaps.startService();
            assertTrue("IMAPS did not restart", specialUseImaps.waitTillRunning(10000));
        }
    }

    @After
    public void stopSpecialUseServer() {
        if (specialUseImaps != null) {
            specialUseImaps.stopService();
        }
    }

    /**
     * A server socket whose output gets the SPECIAL_USE attributes into GreenMail's LIST lines:
     * {@code * LIST () "." "Sent"} becomes {@code * LIST (\Sent) "." "Sent"}.
     */
    private static class SpecialUseSocket extends Socket {
        private final Socket socket;

        SpecialUseSocket(Socket socket) {
            this.socket = socket;
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return new FilterOutputStream(socket.getOutputStream()) {
                private final ByteArrayOutputStream line = new ByteArrayOutputStream();

                @Override
                public void write(int b) throws IOException {
                    line.write(b);
                    if (b == '\n') {
                        String text = line.toString("ISO-8859-1");
                        line.reset();
                        for (String[] folder : SPECIAL_USE) {
                            if (text.startsWith("* LIST () ") && text.endsWith(" \"" + folder[0] + "\"\r\n")) {
                                text = "* LIST (" + folder[1] + text.substring(8);
                            }
                        }
                        out.write(text.getBytes("ISO-8859-1"));
                    }
                }

                @Override
                public void flush() throws IOException {
                    line.writeTo(out);
                    line.reset();
                    out.flush();
                }
            };
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return socket.getInputStream();
        }

        @Override
        public InetAddress getInetAddress() {
            return socket.getInetAddress();
        }

        @Override
        public int getPort() {
            return socket.getPort();
        }

        @Override
        public synchronized int getSoTimeout() throws SocketException {
            return socket.getSoTimeout();
        }

        @Override
        public synchronized void setSoTimeout(int timeout) throws SocketException {
            socket.setSoTimeout(timeout);
        }

        @Override
        public boolean isClosed() {
            return socket.isClosed();
        }

        @Override
        public synchronized void close() throws IOException {
            socket.close();
        }
    }

    /**
     * Puts a mail from the sender to ADDRESS into the folder, sent and received at the given time,
     * with the flags. With a file name it is multipart/mixed: the text, then the file attached with
     * the content "data of " and its name. Returns its Message-ID.
     */
    protected String putMail(String folder, String from, String subject, String text, String file, long time,
                             Flags.Flag... flags) throws Exception {
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(new InternetAddress(from));
        message.setRecipients(Message.RecipientType.TO, ADDRESS);
        message.setSubject(subject);
        message.setSentDate(new Date(time));
        if (file == null) {
            message.setText(text);
        } else {
            MimeBodyPart body = new MimeBodyPart();
            body.setText(text);
            MimeBodyPart attachment = new MimeBodyPart();
            attachment.setText("data of " + file);
            attachment.setDisposition(Part.ATTACHMENT);
            attachment.setFileName(file);
            message.setContent(new MimeMultipart(body, attachment));
        }
        message.saveChanges();
        Flags set = new Flags();
        for (Flags.Flag flag : flags) {
            set.add(flag);
        }
        GreenMailUser user = greenMail.getUserManager().getUser(ADDRESS);
        greenMail.getManagers().getImapHostManager().getFolder(user, folder, true).appendMessage(message, set, new Date(time));
        return message.getMessageID();
    }
}
