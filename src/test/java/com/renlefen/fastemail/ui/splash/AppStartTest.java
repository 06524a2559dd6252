/*
 * Starts the app as the launcher does and checks where it leads: launch runs SplashActivity, polls
 * until it has started MainActivity, and then builds MainActivity from that same intent. Without a
 * stored account, MainActivity must start SignInHomeActivity for a result. With a signed-in
 * account and an emptied local store, the Inbox must load the first page from GreenMail and then
 * show a new mail after a pull to refresh.
 */
package com.renlefen.fastemail.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.main.MainActivity;
import com.renlefen.fastemail.ui.main.adapter.MailAdapter;
import com.renlefen.fastemail.ui.signin.SignInHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's start: the splash, then the main screen, then sign-in or the Inbox. */
public class AppStartTest extends MailServerTest {

    private static MainActivity launch() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polls at most 100 times, sleeping 20 ms after each idle, so the splash gets about two
        // seconds of real time to start the next activity.
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built from the splash's own intent, so anything the splash put into it reaches
        // MainActivity.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void withoutAnAccountTheMainScreenSendsTheUserToSignIn() throws Exception {
        // Removing both Paper keys leaves no current account for MainActivity to find.
        Paper.book().delete("CURRENT_ACCOUNT");
        Paper.book().delete("CURRENT_ACCOUNT_EMAIL");
        MainActivity main = launch();
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SignInHomeActivity.class.getName(), signIn.getComponent().getClassName());
    }

    @Test
    public void withAConnectedAccountTheInboxShowsTheFirstPageAndRefreshes() throws Exception {
        createFolders();
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 19; i++) {
            // Mail i is dated 20 − i minutes back: Mail 1 is 19 minutes old and Mail 19 is 1
            // minute old, so newest first Mail 19 is row 0 and Mail 5 is row 14.
            putMail("INBOX", "bob@mail.test", "Mail " + i, "Text", null, now - (20 - i) * 60000L);
        }
        signInAsCurrentAccount();
        // Empties the local mail, so every row shown has to come from the server sync.
        clearLocalMail();
        MainActivity main = launch();
        // the first page, or with it the rest that the start's second sync asks for
        awaitTrue("the first page", () -> subjects(main).size() >= 15);
        assertEquals("Mail 19", subjects(main).get(0));
        assertEquals("Mail 5", subjects(main).get(14));

        // Dated now, so it is newer than all 19 and has to land at row 0.
        putMail("INBOX", "carol@mail.test", "Latest", "Text", null, now);
        pullToRefresh(main.findViewById(R.id.swipe_refresh_layout));
        awaitTrue("refreshed", () -> subjects(main).indexOf("Latest") == 0);
    }

    /** The subjects of the Inbox's rows, newest first. */
    private static List<String> subjects(MainActivity main) {
        // Runs pending main-thread work first, so the adapter already holds what the sync
        // delivered.
        ShadowLooper.idleMainLooper();
        RecyclerView list = main.findViewById(R.id.frm_container).findViewById(R.id.recyclerView);
        return subjectsOf(((MailAdapter) list.getAdapter()).getItems());
    }
}
