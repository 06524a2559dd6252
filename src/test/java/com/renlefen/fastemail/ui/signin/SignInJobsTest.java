/*
 * Drives SignInHomeActivity under Robolectric through each provider button's password sign-in
 * against the GreenMail server of MailServerTest, with pointDomainAt sending the provider's domain
 * to a loopback host. The tests share the static helpers below: openSignInHome builds the screen,
 * click taps a view and drains the main looper, fill and text read and write the form, and last
 * and count find fragments. assertSignedIn waits for the screen to finish and then checks the
 * result code, the current account and the stored folders. Provider entries go into the shared
 * ProviderRegistry singleton, so each one is recorded in added and taken out again after the test.
 */
package com.renlefen.fastemail.ui.signin;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailFolder;
import com.renlefen.fastemail.data.entity.ProviderConfigs;
import com.renlefen.fastemail.data.entity.ServerConfig;
import com.renlefen.fastemail.data.firebase.ConfigRepository;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.data.local.ProviderRegistry;
import com.renlefen.fastemail.ui.main.customview.ConfigServerLoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each password sign-in job from SignInHomeActivity's provider buttons, with GreenMail behind it:
 * the test points the provider's domain at loopback by a provider entry put before the shipped
 * ones (the address domain for Hotmail, Yahoo, AOL and other mail; outlook.com and yandex.com for
 * Outlook and Yandex, whose servers the app takes from those domains).
 */
public class SignInJobsTest extends MailServerTest {

    /** Loopback, where nothing listens on 993: the password try of "other mail" is refused there. */
    private static final String NO_SERVER = "127.0.0.2";

    /**
     * The entries this test put into ProviderRegistry, so removeProviderEntries takes out exactly
     * those and leaves the shipped ones in the shared list.
     */
    private final List<ProviderConfigs.Provider> added = new ArrayList<>();

    /**
     * The two annotations run this both before and after each test, so whatever forgetTaps clears
     * is cleared at the start and again at the end of every test.
     */
    @Before
    @After
    public void forgetEarlierTaps() throws Exception {
        forgetTaps();
    }

    /**
     * pointDomainAt inserts at index 0, so an entry left behind would still match first for its
     * domain in every later test that uses the same registry.
     */
    @After
    public void removeProviderEntries() {
        ProviderRegistry.getInstance().providers.removeAll(added);
    }

    @Test
    public void outlookSignsInFromItsButton() throws Exception {
        // The Java literal holds outlook\\.com, which the JSON text carries as an escaped
        // backslash, so Gson reads the domain-match as outlook\.com.
        pointDomainAt("outlook\\\\.com", "localhost");
        signInAndFinish(R.id.btn_outlook, "bob@outlook.com");
    }

    @Test
    public void hotmailSignsInFromItsButton() throws Exception {
        pointDomainAt("hotmail\\\\.com", "localhost");
        signInAndFinish(R.id.btn_hotmail, "bob@hotmail.com");
    }

    @Test
    public void yandexSignsInFromItsButton() throws Exception {
        pointDomainAt("yandex\\\\.com", "localhost");
        signInAndFinish(R.id.btn_yandex, "bob@yandex.com");
    }

    @Test
    public void yahooFailureLeadsThroughTheGuideAndWebPageBackToTheForm() throws Exception {
        pointDomainAt("yahoo\\\\.com", "localhost");
        failThenGuideThenWebPageThenSignIn(R.id.btn_yahoo, "bob@yahoo.com",
                SignInYahooMainGuideConfigFragment.class, SignInYahooMailConfigFragment.class, "https://login.yahoo.com/",
                "https://login.yahoo.com/account/security?el=1&done=https%3A%2F%2Fwww.yahoo.com%2F");
    }

    @Test
    public void aolFailureLeadsThroughTheGuideAndWebPageBackToTheForm() throws Exception {
        pointDomainAt("aol\\\\.com", "localhost");
        failThenGuideThenWebPageThenSignIn(R.id.btn_aolmail, "bob@aol.com",
                SignInAoLMainGuideConfigFragment.class, SignInAoLMailConfigFragment.class, "https://login.aol.com/",
                "https://login.aol.com/account/security?el=1&done=https%3A%2F%2Fwww.aol.com%2F");
    }

    /**
     * The provider entry's host has no server, so only the config shared under the domain can lead
     * to a working sign-in; the stored imapHost of localhost shows that this shared config was
     * used.
     */
    @Test
    public void otherMailFallsBackToTheSharedServerConfig() throws Exception {
        String address = "bob@shared.test";
        greenMail.setUser(address, address, PASSWORD);
        pointDomainAt("shared\\\\.test", NO_SERVER);
        // what an earlier user of the domain shared (data.firebase.ConfigRepository, on the
        // Firestore stand-in)
        ConfigRepository.getInstance().saveSignInConfig(new ServerConfig("shared.test", "localhost", "993", "1",
                "localhost", String.valueOf(SMTPS_PORT), "0"));

        SignInHomeActivity activity = openSignInHome();
        click(activity.findViewById(R.id.btn_other_mail));
        // The manual configuration dialog opens over the form at once; the form below is used here.
        assertNotNull(last(activity, ConfigServerLoginDialog.class));
        // The dialog is a fragment of another class, so last still finds the form that lies
        // beneath it.
        SignInFragment form = last(activity, SignInFragment.class);
        fill(form, address, PASSWORD);
        click(form.getView().findViewById(R.id.btn_sign_in));

        assertSignedIn(activity, address);
        // Written out in full because the imported AccountManager2 is the one in data.local, and
        // the server config is read from the one in util.
        ServerConfig stored = com.renlefen.fastemail.util.AccountManager2.getServerConfig(address);
        assertEquals("localhost", stored.imapHost);
    }

    @Test
    public void otherMailSignsInWithManualServersAndSharesThem() throws Exception {
        String address = "bob@manual.test";
        greenMail.setUser(address, address, PASSWORD);
        // No server at the entry's host and nothing shared for manual.test, so the password try
        // has to fail.
        pointDomainAt("manual\\\\.test", NO_SERVER);

        SignInHomeActivity activity = openSignInHome();
        click(activity.findViewById(R.id.btn_other_mail));
        SignInFragment form = last(activity, SignInFragment.class);
        fill(form, address, PASSWORD);
        click(form.getView().findViewById(R.id.btn_sign_in));
        // no server at the password try, no shared config: the form offers manual configuration
        TextView manualConfig = form.getView().findViewById(R.id.btn_manual_config);
        awaitTrue("the form offers manual configuration", () -> activity.getString(R.string.msg_error_common)
                .equals(((TextView) form.getView().findViewById(R.id.tv_login_failed)).getText().toString()));
        assertEquals(View.VISIBLE, manualConfig.getVisibility());
        assertFalse(activity.isFinishing());

        // The other-mail tap already opens a dialog of its own, so the count taken before the tap
        // is the baseline, and the tap on manual configuration must add exactly one more.
        int dialogs = count(activity, ConfigServerLoginDialog.class);
        click(manualConfig);
        assertEquals(dialogs + 1, count(activity, ConfigServerLoginDialog.class));
        // last returns the newest of the dialogs, which is the one the manual-config tap just
        // added.
        View dialog = last(activity, ConfigServerLoginDialog.class).getView();
        // prefilled from the form
        assertEquals(address, text(dialog, R.id.edt_email));
        assertEquals(PASSWORD, text(dialog, R.id.edt_password));
        // Built from the address's domain as imap. plus manual.test, not taken from the provider
        // entry, which points at 127.0.0.2.
        assertEquals("imap.manual.test", text(dialog, R.id.edt_host));
        ((EditText) dialog.findViewById(R.id.edt_host)).setText("localhost");
        ((EditText) dialog.findViewById(R.id.edt_port)).setText("993");
        ((SwitchCompat) dialog.findViewById(R.id.switch_ssl)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.edt_out_host)).setText("localhost");
        ((EditText) dialog.findViewById(R.id.edt_out_port)).setText(String.valueOf(SMTPS_PORT));
        ((SwitchCompat) dialog.findViewById(R.id.switch_out_ssl)).setChecked(false);
        // The values entered are IMAP on localhost:993 with SSL and SMTP on localhost at
        // SMTPS_PORT without SSL, the same split that the shared config of the previous test
        // stores as "1" and "0".
        click(dialog.findViewById(R.id.btn_sign_in));

        assertSignedIn(activity, address);
        // kept on the device for this domain, and shared for the next user of the domain
        ServerConfig stored = com.renlefen.fastemail.util.AccountManager2.getServerConfig(address);
        assertEquals("localhost", stored.imapHost);
        assertEquals(String.valueOf(SMTPS_PORT), stored.smtpPort);
        // fetchSignInConfig answers through the callback passed to it; await(shared) returns that
        // answer, whose data is the config fetched for the domain.
        Result<ServerConfig> shared = new Result<>();
        ConfigRepository.getInstance().fetchSignInConfig("manual.test", shared);
        assertEquals("localhost", await(shared).data.imapHost);
    }

    /**
     * For Outlook a wrong password only sets the failure text; unlike Yahoo and AOL, this test
     * expects no guide fragment.
     */
    @Test
    public void wrongPasswordShowsTheFailureAndKeepsTheScreen() throws Exception {
        pointDomainAt("outlook\\\\.com", "localhost");
        String address = "bob@outlook.com";
        greenMail.setUser(address, address, PASSWORD);
        SignInHomeActivity activity = openSignInHome();
        click(activity.findViewById(R.id.btn_outlook));
        SignInFragment form = last(activity, SignInFragment.class);
        fill(form, address, "wrong");
        click(form.getView().findViewById(R.id.btn_sign_in));
        awaitTrue("the failure is shown", () -> activity.getString(R.string.msg_error_common)
                .equals(text(form.getView(), R.id.tv_login_failed)));
        // The form's splash view is hidden again once the failure has arrived.
        assertEquals(View.GONE, form.getView().findViewById(R.id.splash_screen_view).getVisibility());
        assertFalse(activity.isFinishing());
    }

    private void signInAndFinish(int button, String address) throws Exception {
        // The GreenMail login is the address itself, with PASSWORD, so the form's two fields are
        // all that the server checks.
        greenMail.setUser(address, address, PASSWORD);
        SignInHomeActivity activity = openSignInHome();
        click(activity.findViewById(button));
        SignInFragment form = last(activity, SignInFragment.class);
        fill(form, address, PASSWORD);
        click(form.getView().findViewById(R.id.btn_sign_in));
        assertSignedIn(activity, address);
    }

    /**
     * A wrong password first, so that the provider's guide opens; its allow-access button opens
     * the web page, a finished load of successUrl closes both fragments, and a fresh form then
     * signs in with the right password.
     */
    private <G extends Fragment, W extends Fragment> void failThenGuideThenWebPageThenSignIn(int button, String address,
            Class<G> guideClass, Class<W> webClass, String loginPage, String successUrl) throws Exception {
        greenMail.setUser(address, address, PASSWORD);
        SignInHomeActivity activity = openSignInHome();
        click(activity.findViewById(button));
        SignInFragment form = last(activity, SignInFragment.class);
        fill(form, address, "wrong");
        click(form.getView().findViewById(R.id.btn_sign_in));

        // The failure comes back asynchronously, so the test polls until the guide fragment has
        // been added.
        awaitTrue("the guide opens", () -> last(activity, guideClass) != null);
        assertEquals(activity.getString(R.string.msg_error_common), text(form.getView(), R.id.tv_login_failed));
        click(last(activity, guideClass).getView().findViewById(R.id.btn_allow_access));

        W web = last(activity, webClass);
        assertNotNull(web);
        WebView webView = web.getView().findViewById(R.id.web_view);
        // The loaded URL is passed as the assertion message, so a failure shows which page was
        // opened.
        assertTrue(shadowOf(webView).getLastLoadedUrl(), shadowOf(webView).getLastLoadedUrl().startsWith(loginPage));
        // the provider's page reports that access was allowed
        shadowOf(webView).getWebViewClient().onPageFinished(webView, successUrl);
        // Lets the fragment changes that the finished page posted run before the checks below.
        idle();
        assertEquals(null, last(activity, guideClass));
        assertEquals(null, last(activity, webClass));

        // The retry must be a new SignInFragment instance that comes back with the address already
        // filled in.
        SignInFragment retry = last(activity, SignInFragment.class);
        assertTrue(retry != form);
        assertEquals(address, text(retry.getView(), R.id.edt_email));
        fill(retry, address, PASSWORD);
        click(retry.getView().findViewById(R.id.btn_sign_in));
        assertSignedIn(activity, address);
    }

    /** A provider entry for the domain, put before the shipped ones, with IMAPS on 993 of the host. */
    private void pointDomainAt(String domainPattern, String host) {
        // For ("yahoo\\\\.com", "localhost") this gives one provider whose imap and smtp lists
        // each hold localhost with ssl true, the smtp entry on SMTPS_PORT.
        String json = "{\"provider\":[{\"domain-match\":[\"" + domainPattern + "\"],\"servers\":{"
                + "\"imap\":[{\"hostname\":\"" + host + "\",\"port\":993,\"ssl\":true}],"
                + "\"smtp\":[{\"hostname\":\"" + host + "\",\"port\":" + SMTPS_PORT + ",\"ssl\":true}]}}]}";
        // Gson maps the JSON onto ProviderConfigs, and getProviders gives the single entry built
        // above.
        List<ProviderConfigs.Provider> entries = new Gson().fromJson(json, ProviderConfigs.class).getProviders();
        added.addAll(entries);
        // Index 0 puts the entry ahead of the shipped entries, so it is matched first for the
        // domain.
        ProviderRegistry.getInstance().providers.addAll(0, entries);
    }

    static SignInHomeActivity openSignInHome() {
        // setup runs the activity through create, start and resume, and idle then runs the work
        // those steps posted to the main looper.
        SignInHomeActivity activity = Robolectric.buildActivity(SignInHomeActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Signed in: RESULT_OK for the caller, the account current and in the Account table with its folders. */
    private static void assertSignedIn(Activity activity, String address) throws Exception {
        // Sign-in ends asynchronously, so the test waits for finish instead of asserting at once.
        awaitTrue("the sign-in screen finishes", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(address, AccountManager2.getCurrentAccount().getAddress());
        assertEquals(address, AccountManager2.getCurrentAccountEmail());
        // The row is written after the screen finishes, so the test polls; each query runs through
        // inBackground instead of on the test thread.
        awaitTrue("the account is in the Account table", () -> inBackground(() ->
                EmailRepository.getInstance().database.getAccountDao().getAccountByEmail(address) != null));
        EmailAccount stored = inBackground(() -> EmailRepository.getInstance().database.getAccountDao().getAccountByEmail(address));
        List<String> folders = new ArrayList<>();
        for (EmailFolder folder : stored.folders) {
            folders.add(folder.apiName);
        }
        // The folder names are the assertion message, so a failure lists what was stored.
        assertTrue(folders.toString(), folders.contains("INBOX"));
    }

    static void fill(SignInFragment form, String address, String password) {
        ((EditText) form.getView().findViewById(R.id.edt_email)).setText(address);
        ((EditText) form.getView().findViewById(R.id.edt_password)).setText(password);
    }

    /**
     * Only valid for views that are TextViews, which includes EditText.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A tap, a second after the last one (the app drops quicker repeats). */
    static void click(View view) {
        // Moves the main looper's clock on a second first, so the app does not take this tap for a
        // quick repeat of the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // performClick returns false when no click listener ran, so a view that has lost its
        // handler fails the test here.
        assertTrue(view.performClick());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last added fragment of the class, or null. */
    static <T extends Fragment> T last(SignInHomeActivity activity, Class<T> type) {
        // Fragments are visited in the manager's order and every match overwrites found, so the
        // result is the last match, or null when no fragment matches.
        T found = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                found = type.cast(fragment);
            }
        }
        return found;
    }

    /**
     * Same walk as last, counting the matches instead of keeping one.
     */
    static int count(SignInHomeActivity activity, Class<? extends Fragment> type) {
        int count = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                count++;
            }
        }
        return count;
    }
}
