package com.renlefen.fastemail.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renlefen.fastemail.MailServerTest;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.main.MainActivity;
import com.renlefen.fastemail.ui.signin.SignInHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's start: the splash, then the main screen, then sign-in or the Inbox. */
public class AppStartTest extends MailServerTest {

    private static MainActivity launch() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void withoutAnAccountTheMainScreenSendsTheUserToSignIn() throws Exception {
        Paper.book().delete("CURRENT_ACCOUNT");
        Paper.book().delete("CURRENT_ACCOUNT_EMAIL");
        MainActivity main = launch();
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SignInHomeActivity.class.getName(), signIn.getComponent().getClassName());
    }

    @Test
    public void withAnAccountTheInboxShowsTheServersMail() throws Exception {
        createFolders();
        putMail("INBOX", "bob@mail.test", "Lunch on Friday?", "At noon?", null, System.currentTimeMillis() - 60000);
        putMail("INBOX", "carol@mail.test", "Quarterly report", "Attached.", null, System.currentTimeMillis());
        signInAsCurrentAccount();
        clearLocalMail();
        MainActivity main = launch();
        awaitTrue("the Inbox rows", () -> rows(main).size() == 2);
        List<String> subjects = rows(main);
        assertEquals("Quarterly report", subjects.get(0));
        assertEquals("Lunch on Friday?", subjects.get(1));
    }

    private static List<String> rows(Activity activity) {
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.frm_container).findViewById(R.id.recyclerView);
        List<String> subjects = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView subject = list.getChildAt(i).findViewById(R.id.tv_subject);
            if (subject != null) subjects.add(subject.getText().toString());
        }
        return subjects;
    }
}
