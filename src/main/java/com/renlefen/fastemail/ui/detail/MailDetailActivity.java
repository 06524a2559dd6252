/*
 * Builds one MailDetailFragment per mail id from the launching intent and puts them in a ViewPager
 * at the opened mail. Each mail that comes on screen has its new-mail notification cancelled and
 * is marked read through the presenter when the repository reports it unread. The listener field
 * holds the page whose visibility the activity reports: onPageSelected hides the previous page and
 * switches to the new one, and onResume and onPause report the current one. Reply, reply-all and
 * forward look up the current page's id in mailIds, so mailIds and fragments must keep the same
 * order.
 */
package com.renlefen.fastemail.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.prefs.PrefsUtils;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.local.EmailRepository;
import com.renlefen.fastemail.service.notifynewemail.NewMailUtils;
import com.renlefen.fastemail.ui.base.BaseActivity;
import com.renlefen.fastemail.ui.compose.ForwardActivity;
import com.renlefen.fastemail.ui.compose.ReplyActivity;
import com.renlefen.fastemail.ui.detail.contact.DetailContactActivity;
import com.renlefen.fastemail.ui.detail.presenter.MailDetailPresenter;
import com.renlefen.fastemail.ui.detail.repository.MailDetailRepository;
import com.renlefen.fastemail.ui.detail.view.adapter.DetailPagerAdapter;
import com.renlefen.fastemail.ui.detail.view.mail.MailDetailFragment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Pages through the mails of the list it was opened from, one MailDetailFragment each, starting
 * at the opened mail. The mail on screen is marked as read, and can be replied to or forwarded.
 */
public class MailDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Told whether the detail screen is on screen (page swipes, pause and resume).
     */
    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    Toolbar mToolbar;
    ViewPager viewPager;

    private DetailPagerAdapter pagerAdapter;
    /**
     * Same size and order as mailIds: the fragment at index i is the page at pager position i and
     * shows mailIds.get(i).
     */
    private ArrayList<MailDetailFragment> fragments;
    private ArrayList<String> mailIds;
    private String folderName;
    /**
     * Null until a fragment calls setListener or a page is selected by a swipe, and the resume,
     * pause and page-change calls skip it while it is null.
     */
    private VisibilityListener listener;
    private MailDetailPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_detail);

        mToolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back_topbar_white);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(view -> onBackPressed());
        findViewById(R.id.btn_reply).setOnClickListener(this);
        findViewById(R.id.btn_reply_all).setOnClickListener(this);
        findViewById(R.id.btn_forward).setOnClickListener(this);

        presenter = new MailDetailPresenter(new MailDetailRepository());

        Intent intent = getIntent();
        String openedId = intent.getStringExtra("PASS_EMAIL_ID_IN_REALM");
        folderName = intent.getStringExtra("pass_email_folder_name");
        mailIds = intent.getStringArrayListExtra("LIST_MAILS_ID");
        // Without the list, or when the list lacks the opened mail, only the opened mail is shown.
        if (mailIds == null || !mailIds.contains(openedId)) {
            mailIds = new ArrayList<>(Collections.singletonList(openedId));
        }
        fragments = new ArrayList<>();
        for (String id : mailIds) {
            fragments.add(MailDetailFragment.newInstance(id, folderName));
        }

        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager(), this, fragments);
        viewPager.setAdapter(pagerAdapter);
        // The check above guarantees the opened id is in the list, so indexOf is never -1; for [a,
        // b, c] opening b this gives 1, and a repeated id resolves to its first place.
        int position = mailIds.indexOf(openedId);
        // Called before the page listener is added, so the opening page fires no onPageSelected
        // and is handled by the onMailShown call at the end of onCreate.
        viewPager.setCurrentItem(position, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onVisibilityChanged(false);
                }
                // The listener is taken from fragments rather than set by the page, so each
                // MailDetailFragment in the list must be a VisibilityListener.
                listener = fragments.get(position);
                onMailShown(mailIds.get(position));
            }
        });
        onMailShown(openedId);
    }

    /**
     * Cancels the new-mail notification of the mail and marks it as read when it is unread.
     */
    private void onMailShown(String mailId) {
        NewMailUtils.cancelNotification(this, mailId);
        // The mail is looked up by id in this screen's folder; the callback gets an empty list
        // when nothing matches, and only an unread mail is passed to the presenter.
        EmailRepository.getInstance().loadEmails(Collections.singletonList(mailId), folderName, mails -> {
            if (!mails.isEmpty() && mails.get(0).isUnRead) {
                presenter.markAsRead(mails.get(0));
            }
        });
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the contact screen for a sender or recipient tapped in the mail header.
     */
    public void openContactDetail(String displayName, String address) {
        Intent intent = new Intent(this, DetailContactActivity.class);
        intent.putExtra("display_contacts", displayName);
        intent.putExtra("email_contacts", address);
        // Stores the flag as true under KEY_APP_IS_UNLOCKED before the next screen starts, as the
        // reply and forward path does too.
        PrefsUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // The pager's current item indexes mailIds directly, which is why that list and the pages
        // share their order.
        String mailId = mailIds.get(viewPager.getCurrentItem());
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_reply:
                intent = new Intent(this, ReplyActivity.class);
                // ReplyActivity receives 1 for a plain reply and, in the next case, 2 for reply
                // all; forwarding has its own activity and no type.
                intent.putExtra("type_repty_mail", 1);
                break;
            case R.id.btn_reply_all:
                intent = new Intent(this, ReplyActivity.class);
                intent.putExtra("type_repty_mail", 2);
                break;
            case R.id.btn_forward:
                intent = new Intent(this, ForwardActivity.class);
                break;
            // Any other view id starts nothing.
            default:
                return;
        }
        intent.putExtra("pass_email_id", mailId);
        intent.putExtra("pass_email_folder_name", folderName);
        PrefsUtils.put(this, "KEY_APP_IS_UNLOCKED", true);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the current page as shown again when the activity returns to the front.
        if (listener != null) {
            listener.onVisibilityChanged(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listener != null) {
            listener.onVisibilityChanged(false);
        }
    }
}
