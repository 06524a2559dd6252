package com.renlefen.fastemail;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.local.AccountManager2;
import com.renlefen.fastemail.ui.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users do: the launcher opens SplashActivity under Robolectric, with
 * GreenMail as this machine's mail server holding a few messages for a signed-in account, and
 * each screen that opens is printed, once it has loaded, with its main texts and its list's rows.
 * Run: mvn -B -ntp -q test -Dtest=StartApp
 */
public class StartApp extends MailServerTest {

    @Test
    public void start() throws Exception {
        createFolders();
        long hour = 3600000, now = System.currentTimeMillis();
        putMail("INBOX", "bob@mail.test", "Lunch on Friday?", "Shall we meet at noon?", null, now - 3 * hour);
        putMail("INBOX", "carol@mail.test", "Quarterly report", "The report is attached.", "report.txt", now - 2 * hour);
        putMail("INBOX", "dave@mail.test", "Welcome", "Glad to have you here.", null, now - hour);
        signInAsCurrentAccount();

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        for (int screens = 0; activity != null && screens < 5; screens++) {
            settle(activity);
            print(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Waits until the screen has loaded: it has started the next one or its list shows rows with text (60 s at most). */
    private static void settle(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && shadowOf(activity).peekNextStartedActivity() == null && texts(activity).stream().noneMatch(text -> text.matches("row \\d+: .+"))) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts(activity)) {
            System.out.println("   " + text);
        }
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> row = new ArrayList<>();
                collect(list.getChildAt(i), row);
                out.add("row " + i + ": " + String.join(" | ", row));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
    }
}
