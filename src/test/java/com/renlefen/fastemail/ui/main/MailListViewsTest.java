/*
 * Checks the mail-list views in isolation, with no server or database. Each test runs on a plain
 * AppCompatActivity whose content is a bare FrameLayout. Layouts are inflated, and adapters are
 * fed hand-made EmailConversation objects from mail(). layOut forces a fixed 480 by 1600 measure
 * and layout, then drains the main looper so RecyclerView children exist before they are read. The
 * tests cover CustomRecyclerView state following MailAdapter content, footer rows for loading and
 * failure, NoActionMailAdapter rows, the AccountManager2 paging window, the account dialog, the
 * detail header, and the SnackbarHelper callbacks.
 */
package com.renlefen.fastemail.ui.main;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.Contact;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.ui.customview.AllAccountDialog;
import com.renlefen.fastemail.ui.customview.CustomRecyclerView;
import com.renlefen.fastemail.ui.customview.MoreInfoToCcBccDetailMailView;
import com.renlefen.fastemail.ui.customview.MyDetailFromTextView;
import com.renlefen.fastemail.ui.customview.SnackbarHelper;
import com.renlefen.fastemail.ui.main.adapter.MailAdapter;
import com.renlefen.fastemail.ui.main.adapter.NoActionMailAdapter;
import com.renlefen.fastemail.util.AccountManager2;
import com.renlefen.fastemail.util.EmailUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The views of the mail list: its layouts and rows, the account dialog, the detail header, and the
 * undo snackbar, which sends an action to the server only when it was not undone.
 */
@RunWith(RobolectricTestRunner.class)
public class MailListViewsTest {
    private AppCompatActivity activity;
    private FrameLayout root;

    @Before
    public void openActivity() {
        // setup() takes the activity through create, start and resume, so views added to root are
        // attached to a live window.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Fills only the fields the assertions read back. The sender name becomes both fromName and
     * the local part of fromAddress, the subject text goes into snippet, and timestamp is the
     * current time.
     */
    private static EmailConversation mail(String id, String sender, String subject) {
        EmailConversation mail = new EmailConversation(id);
        mail.fromAddress = sender + "@mail.test";
        mail.fromName = sender;
        // The rows' tv_subject shows this snippet: the test below reads "Report" from it.
        mail.snippet = subject;
        mail.folderApiName = "INBOX";
        mail.timestamp = System.currentTimeMillis();
        return mail;
    }

    private void layOut(View view) {
        // EXACTLY specs force 480 by 1600 whatever the view's layout params say. measure must run
        // before layout, and idling the looper afterwards runs posted work so that children can be
        // counted.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listLayoutsHoldTheBoundViews() {
        // Both list layouts must hold the same three ids, since the same checks run over each of
        // them.
        for (int layout : new int[]{R.layout.fragment_list_mail, R.layout.fragment_search}) {
            View view = LayoutInflater.from(activity).inflate(layout, root, false);
            assertTrue(view.findViewById(R.id.recycler_view) instanceof CustomRecyclerView);
            assertNotNull(view.findViewById(R.id.swipe_refresh_layout));
            assertNotNull(view.findViewById(R.id.horizontal_refresh_view));
        }
        // Only the search layout is checked for search_view.
        View search = LayoutInflater.from(activity).inflate(R.layout.fragment_search, root, false);
        assertNotNull(search.findViewById(R.id.search_view));
    }

    @Test
    public void rowsShowTheMailsAndTheStateFollowsTheAdapter() {
        CustomRecyclerView list = new CustomRecyclerView(activity);
        root.addView(list, new ViewGroup.LayoutParams(480, 1600));
        List<EmailConversation> mails = new ArrayList<>(Arrays.asList(
                mail("<1@mail.test>", "Bob", "Lunch"), mail("<2@mail.test>", "Carol", "Report")));
        // Starts with no items and a null second argument; the items come later through setItems.
        MailAdapter adapter = new MailAdapter(new ArrayList<>(), null);
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The state is set by hand first, so reading CONTENT later shows that setItems changed it.
        list.setState(CustomRecyclerView.State.LOADING);
        assertEquals(CustomRecyclerView.State.LOADING, list.getState());

        adapter.setItems(mails);
        layOut(list);
        assertEquals(CustomRecyclerView.State.CONTENT, list.getState());
        // The rows live in the inner RecyclerView with id recyclerView inside CustomRecyclerView,
        // so they are counted there and not on the wrapper.
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        assertEquals(2, recyclerView.getChildCount());
        assertEquals("Bob", ((TextView) recyclerView.getChildAt(0).findViewById(R.id.tv_mail_sender)).getText().toString());
        // two mails are a last page: the last row is the end row, bound like the others
        assertEquals("Report", ((TextView) recyclerView.getChildAt(1).findViewById(R.id.tv_subject)).getText().toString());

        // showLoading adds one footer row after the two mails, so the child count goes from 2 to
        // 3.
        adapter.showLoading();
        layOut(list);
        assertEquals(3, recyclerView.getChildCount());
        // After onLoadFailed, the footer at index 2 carries a retry button.
        adapter.onLoadFailed();
        layOut(list);
        assertNotNull(recyclerView.getChildAt(2).findViewById(R.id.btn_retry));

        // An empty item list moves the state to EMPTY and makes the wrapper's empty-view container
        // visible.
        adapter.setItems(new ArrayList<>());
        layOut(list);
        assertEquals(CustomRecyclerView.State.EMPTY, list.getState());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_empty_view_container).getVisibility());
    }

    @Test
    public void rowsOfAnAdapterSubclassHideTheirButtons() {
        // A plain RecyclerView is enough here, since only the row views are checked.
        RecyclerView recyclerView = new RecyclerView(activity);
        root.addView(recyclerView, new ViewGroup.LayoutParams(480, 1600));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new NoActionMailAdapter(
                new ArrayList<>(Arrays.asList(mail("<1@mail.test>", "Bob", "Lunch"))), null));
        layOut(recyclerView);
        View row = recyclerView.getChildAt(0);
        // The subclass hides btn_move but leaves btn_delete visible, so not every action button is
        // hidden.
        assertEquals(View.GONE, row.findViewById(R.id.btn_move).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_delete).getVisibility());
    }

    @Test
    public void detailScreenPagesThroughTheMailsAroundTheOpenedOne() {
        List<EmailConversation> mails = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            mails.add(mail("<" + i + "@mail.test>", "Sender" + i, "Subject" + i));
        }
        MailAdapter adapter = new MailAdapter(mails, null);
        // For mail 25 of 30, the window holds 20 mails and its first id is 10; 10 is 30 minus 20,
        // the last start index that still fits 20 mails.
        List<EmailConversation> paged = AccountManager2.buildMailList(adapter, mails.get(25));
        assertEquals(20, paged.size());
        ArrayList<String> ids = AccountManager2.getMailIds(adapter, paged);
        assertTrue(ids.contains("<25@mail.test>"));
        assertEquals("<10@mail.test>", ids.get(0));
        // A mail whose id is not in the adapter still yields a one-element list, not an empty one.
        assertEquals(1, AccountManager2.buildMailList(adapter, mail("<gone@mail.test>", "X", "Y")).size());
    }

    @Test
    public void accountDialogListsTheAccounts() {
        EmailAccount ann = new EmailAccount();
        ann.setAddress("ann@mail.test");
        ann.setDisplayName("Ann");
        EmailAccount bob = new EmailAccount();
        bob.setAddress("bob@mail.test");
        // The dialog is created for ann's address; bob is given no display name.
        AllAccountDialog dialog = AllAccountDialog.newInstance("ann@mail.test");
        dialog.setAccounts(Arrays.asList(ann, bob));
        dialog.show(activity.getSupportFragmentManager(), "AllAccountDialog");
        // executePendingTransactions attaches the dialog now, and idling the looper lets its view
        // and list bind before layout.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView accounts = dialog.getView().findViewById(R.id.rv_accounts);
        // The dialog view is laid out directly, because its RecyclerView has no children until it
        // is measured.
        layOut(dialog.getView());
        assertEquals(2, accounts.getChildCount());
        // Rows follow the order passed to setAccounts, so ann's display name fills tv_full_name in
        // the first row.
        assertEquals("Ann", ((TextView) accounts.getChildAt(0).findViewById(R.id.tv_full_name)).getText().toString());
        assertNotNull(dialog.getView().findViewById(R.id.lnl_add_account));
    }

    @Test
    public void detailHeaderShowsSenderAndRecipients() {
        MoreInfoToCcBccDetailMailView header = new MoreInfoToCcBccDetailMailView(activity);
        root.addView(header);
        EmailConversation mail = mail("<1@mail.test>", "Bob", "Lunch");
        // toContacts is used as the constructor left it, while ccContacts is replaced with an
        // empty list; with no cc recipients, the cc/bcc row is GONE.
        mail.toContacts.add(new Contact("ann@mail.test", "Ann"));
        mail.ccContacts = new ArrayList<>();
        header.setMail(mail);
        assertEquals(View.GONE, header.findViewById(R.id.rlt_cc_bcc).getVisibility());

        MyDetailFromTextView from = new MyDetailFromTextView(activity);
        root.addView(from);
        from.setText(EmailUtils.getSender(mail));
        assertEquals("Bob", from.getText());
    }

    @Test
    public void undoKeepsTheActionLocal() {
        // One-element arrays let the anonymous callbacks set flags, since Java lets them capture
        // only effectively final locals.
        final boolean[] undone = {false};
        final boolean[] sent = {false};
        SnackbarHelper.show(root, "Moved to Trash", new SnackbarHelper.UndoCallback() {
            @Override
            public void onUndo() {
                undone[0] = true;
            }

            @Override
            public void onDismissed() {
                sent[0] = true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The action is looked up from root's root view, using the id of the support design
        // library.
        View action = root.getRootView().findViewById(android.support.design.R.id.snackbar_action);
        assertNotNull(action);
        action.performClick();
        // Five seconds of looper time run past the snackbar's display time. After the Undo click,
        // onUndo has run and onDismissed has not.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertTrue(undone[0]);
        assertFalse(sent[0]);

        SnackbarHelper.show(root, "Deleted", new SnackbarHelper.UndoCallback() {
            @Override
            public void onUndo() {
            }

            @Override
            public void onDismissed() {
                sent[0] = true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SnackbarHelper.isShowing());
        // Dismissing with no undo click runs onDismissed once the looper has advanced.
        SnackbarHelper.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertTrue(sent[0]);
    }
}
