/*
 * Robolectric tests on the password sign-in form reached from SignInHomeActivity, built on
 * SignInJobsTest's shared helpers to open the home screen, click, fill the form, read text and
 * find the latest fragment of a type. One test sends three invalid forms and checks each message
 * and that nothing was started or saved; the other toggles password visibility on the form and on
 * the manual server dialog. forgetEarlierTaps runs MailServerTest.forgetTaps around every test.
 */
package com.renlefen.fastemail.ui.signin;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.ui.main.customview.ConfigServerLoginDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.renlefen.fastemail.ui.signin.SignInJobsTest.click;
import static com.renlefen.fastemail.ui.signin.SignInJobsTest.fill;
import static com.renlefen.fastemail.ui.signin.SignInJobsTest.last;
import static com.renlefen.fastemail.ui.signin.SignInJobsTest.openSignInHome;
import static com.renlefen.fastemail.ui.signin.SignInJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The sign-in form refuses what it cannot send, with its own messages, and shows the password. */
@RunWith(RobolectricTestRunner.class)
public class SignInFormTest {

    /**
     * Marked both Before and After, so the same call runs on both sides of each test.
     */
    @Before
    @After
    public void forgetEarlierTaps() throws Exception {
        MailServerTest.forgetTaps();
    }

    @Test
    public void emptyOrMalformedFieldsAreRefusedOnTheForm() {
        // Read first so the end can show that a refused form changed no current account.
        String current = AccountManager2.getCurrentAccountEmail();
        SignInHomeActivity activity = openSignInHome();
        click(activity.findViewById(R.id.btn_outlook));
        SignInFragment form = last(activity, SignInFragment.class);
        View view = form.getView();

        // Both fields empty gives the empty-email message.
        click(view.findViewById(R.id.btn_sign_in));
        assertEquals(activity.getString(R.string.msg_email_signin_empty), text(view, R.id.tv_login_failed));

        // An address without an @ gives the format message, even with a password.
        fill(form, "bob.outlook.com", "secret");
        click(view.findViewById(R.id.btn_sign_in));
        assertEquals(activity.getString(R.string.msg_email_incorrect_format), text(view, R.id.tv_login_failed));

        // A well-formed address with an empty password gives the empty-password message.
        fill(form, "bob@outlook.com", "");
        click(view.findViewById(R.id.btn_sign_in));
        assertEquals(activity.getString(R.string.msg_password_signin_empty), text(view, R.id.tv_login_failed));

        // nothing was sent: no loading, the screen stays, no new account
        assertEquals(View.GONE, view.findViewById(R.id.splash_screen_view).getVisibility());
        assertFalse(activity.isFinishing());
        assertEquals(current, AccountManager2.getCurrentAccountEmail());
    }

    @Test
    public void showPasswordSwitchesThePasswordBetweenHiddenAndReadable() {
        SignInHomeActivity activity = openSignInHome();
        click(activity.findViewById(R.id.btn_other_mail));
        // the form, and the manual configuration dialog that other mail opens over it
        View form = last(activity, SignInFragment.class).getView();
        View dialog = last(activity, ConfigServerLoginDialog.class).getView();
        // The same checks run on each view, each with its own password field and show button.
        for (View view : new View[]{form, dialog}) {
            EditText password = view.findViewById(R.id.edt_password);
            assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
            click(view.findViewById(R.id.btn_show_password));
            // Showing clears the transformation to null; a second click puts
            // PasswordTransformationMethod back.
            assertNull(password.getTransformationMethod());
            click(view.findViewById(R.id.btn_show_password));
            assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        }
    }
}
