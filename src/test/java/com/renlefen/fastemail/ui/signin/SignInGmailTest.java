/*
 * Robolectric tests follow Gmail sign-in from SignInHomeActivity into SignInGoogleActivity or
 * SignInGoogleFromOtherMailActivity, up to the XOAUTH2 sign-in call. setUp puts a
 * RecordingRepository into AccountRepository's static instance field by reflection, grants
 * GET_ACCOUNTS and adds a com.google account to the shadow AccountManager; tearDown sets the field
 * back to null. answerGoogleSignIn is shared by both tests: it answers the account picker, waits
 * for the token fetched off the main thread, and checks what the app passed to signInByToken. The
 * first test then answers the recorded callback itself and follows the results back to the home
 * screen.
 */
package com.renlefen.fastemail.ui.signin;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.StandInGoogleSignInApi;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.api.callback.ApiCallback;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.gmail.GmailTokenHelper;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.data.mail.AccountRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import static com.renlefen.fastemail.ui.signin.SignInJobsTest.click;
import static com.renlefen.fastemail.ui.signin.SignInJobsTest.idle;
import static com.renlefen.fastemail.ui.signin.SignInJobsTest.last;
import static com.renlefen.fastemail.ui.signin.SignInJobsTest.openSignInHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gmail from its buttons over the Google sign-in stand-in: the chosen account, its token and the
 * XOAUTH2 sign-in. GreenMail has no XOAUTH2, so the test takes the app's signInByToken call (the
 * mail engine's XOAUTH2 connect to Gmail) and answers it in the server's place.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInGmailTest {
    private static final String ADDRESS = "ann@gmail.com";
    private static final String PHOTO = "https://photos.example/ann.png";

    /** Takes the XOAUTH2 sign-in calls of the app. */
    static class RecordingRepository extends AccountRepository {
        /**
         * Volatile because the app calls signInByToken from its token-fetching work while the test
         * thread polls these fields.
         */
        volatile String email;
        volatile String token;
        volatile int type;
        volatile EmailAccount account;
        volatile ApiCallback<EmailAccount> callback;

        @Override
        public void signInByToken(String email, String token, int type, EmailAccount account, ApiCallback<EmailAccount> callback) {
            this.email = email;
            this.type = type;
            this.account = account;
            this.callback = callback;
            // Token is written last, so once the poll sees it non-null, the volatile writes before
            // it are visible too.
            this.token = token;
        }
    }

    private RecordingRepository repository;

    @Before
    public void setUp() throws Exception {
        MailServerTest.forgetTaps();
        // A new recorder for each test, so fields from an earlier test cannot satisfy the poll.
        repository = new RecordingRepository();
        setRepository(repository);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // the Google account on the device, whose token GoogleAccountCredential asks for
        shadowOf(AccountManager.get(app)).addAccount(new Account(ADDRESS, "com.google"));
    }

    @After
    public void tearDown() throws Exception {
        MailServerTest.forgetTaps();
        setRepository(null);
    }

    private static void setRepository(AccountRepository repository) throws Exception {
        // The private static field is replaced directly, so the app gets the recorder wherever it
        // reads that instance.
        Field instance = AccountRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, repository);
    }

    @Test
    public void googleButtonSignsInWithTheTokenOfTheChosenAccount() throws Exception {
        SignInHomeActivity home = openSignInHome();
        click(home.findViewById(R.id.btn_google));
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The home screen starts the Google screen for a result with request code 4426.
        assertEquals(4426, started.requestCode);
        assertEquals(SignInGoogleActivity.class.getName(), started.intent.getComponent().getClassName());

        SignInGoogleActivity google = Robolectric.buildActivity(SignInGoogleActivity.class, started.intent).setup().get();
        Intent signIn = answerGoogleSignIn(google);

        // the Gmail scope that XOAUTH2 IMAP and SMTP need
        Field credential = GmailTokenHelper.class.getDeclaredField("credential");
        credential.setAccessible(true);
        assertEquals("oauth2: https://mail.google.com/", ((GoogleAccountCredential) credential.get(GmailTokenHelper.getInstance())).getScope());
        // The loading view stays visible while the sign-in waits for its callback.
        assertEquals(View.VISIBLE, google.findViewById(R.id.splash_screen_view).getVisibility());

        // the server's answer, in GreenMail's place
        EmailAccount signedIn = repository.account;
        // Posted to the main looper so the callback runs on the main thread; idle() then runs it.
        new Handler(Looper.getMainLooper()).post(() -> repository.callback.onSuccess(signedIn));
        idle();
        assertTrue(google.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(google).getResultCode());
        // Success stores the signed-in address as the current account.
        assertEquals(ADDRESS, AccountManager2.getCurrentAccount().getAddress());

        // Passing the Google screen's result back makes the home screen finish with RESULT_OK as
        // well.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
    }

    @Test
    public void gmailAddressInThePasswordFormGoesToGoogleSignInWithTheAccountChosen() throws Exception {
        SignInHomeActivity home = openSignInHome();
        // The password form opened from this provider's button; typing a Gmail address and moving
        // focus to the password field starts the Google screen instead.
        click(home.findViewById(R.id.btn_yandex));
        View form = last(home, SignInFragment.class).getView();
        ((EditText) form.findViewById(R.id.edt_email)).setText(ADDRESS);
        assertTrue(form.findViewById(R.id.edt_password).requestFocus());
        idle();

        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(4426, started.requestCode);
        assertEquals(SignInGoogleFromOtherMailActivity.class.getName(), started.intent.getComponent().getClassName());
        // The typed address goes along as this extra.
        assertEquals(ADDRESS, started.intent.getStringExtra("EXTRA_EMAIL_GOOGLE_TO_SIGN_IN_FROM_OTHER_MAIL"));

        SignInGoogleFromOtherMailActivity google = Robolectric.buildActivity(SignInGoogleFromOtherMailActivity.class, started.intent).setup().get();
        answerGoogleSignIn(google);
    }

    /**
     * Answers the Google sign-in intent of the screen with ADDRESS, as the account picker does, and
     * checks the XOAUTH2 sign-in that follows.
     */
    private Intent answerGoogleSignIn(SignInGoogleActivity google) throws Exception {
        // Lets the new screen start its Google sign-in request before it is read.
        idle();
        ShadowActivity.IntentForResult signIn = shadowOf(google).getNextStartedActivityForResult();
        assertNotNull(signIn);
        assertEquals(9001, signIn.requestCode);
        assertEquals(StandInGoogleSignInApi.ACTION_SIGN_IN, signIn.intent.getAction());
        // Only the screen opened from the password form preselects an account.
        if (google instanceof SignInGoogleFromOtherMailActivity) {
            // the address typed in the form is preselected, since the device has that account
            assertEquals(ADDRESS, signIn.intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        }
        // The picker's answer: account name, display name and photo URL, the last two under the
        // sign-in API's extra keys.
        shadowOf(google).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, ADDRESS)
                .putExtra(StandInGoogleSignInApi.EXTRA_DISPLAY_NAME, "Ann")
                .putExtra(StandInGoogleSignInApi.EXTRA_PHOTO_URL, PHOTO));

        // the token is fetched off the main thread, then the app signs in with it
        long end = System.currentTimeMillis() + 30000;
        while (repository.token == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // The token must be the one built from ADDRESS.
        assertEquals("stand-in-token-for-" + ADDRESS, repository.token);
        assertEquals(ADDRESS, repository.email);
        // Provider type 1 is passed both as the type argument and on the account.
        assertEquals(1, repository.type);
        assertEquals(ADDRESS, repository.account.getAddress());
        assertEquals(1, repository.account.getProviderType());
        assertEquals("Ann", repository.account.getDisplayName());
        // the photo goes where the drawer reads the avatar
        assertEquals(PHOTO, repository.account.getAvatarUrl());
        return signIn.intent;
    }
}
