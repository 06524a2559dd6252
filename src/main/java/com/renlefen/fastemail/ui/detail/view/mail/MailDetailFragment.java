/*
 * Shows one mail in full: the header fields, an attachment strip and the body in a web view. The
 * mail id and folder come from the fragment arguments. onCreateView binds the views, attaches a
 * MailDetailPresenter and asks it to show the mail. loadMail then observes a MailDetailViewModel
 * and passes each emission to showMail. showMail fills the header and attachments, and then either
 * hands a non-empty body to showBody or leaves the loading bar up, switching to the retry view
 * when offline. Retry requeues the body fetch, and the host's visibility callback turns a
 * still-pending load into the retry view.
 */
package com.renlefen.fastemail.ui.detail.view.mail;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.util.AnimationUtils2;
import com.renlefen.fastemail.util.FileUtils;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.util.NetworkUtils;
import com.renlefen.fastemail.util.NoBreakTransformation;
import com.renlefen.fastemail.util.StringUtils;
import com.renlefen.fastemail.util.TimeUtils;
import com.renlefen.fastemail.util.ViewUtils;
import com.renlefen.fastemail.data.entity.Attachment;
import com.renlefen.fastemail.data.entity.EmailAccount;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.data.mail.DatabaseInitializer;
import com.renlefen.fastemail.ui.base.BaseFragment;
import com.renlefen.fastemail.ui.base.TouchyWebView;
import com.renlefen.fastemail.ui.customview.MoreInfoToCcBccDetailMailView;
import com.renlefen.fastemail.ui.customview.MyDetailFromTextView;
import com.renlefen.fastemail.ui.detail.MailDetailActivity;
import com.renlefen.fastemail.ui.detail.attachment.DownloadAttachmentActivity;
import com.renlefen.fastemail.ui.detail.presenter.MailDetailPresenter;
import com.renlefen.fastemail.ui.detail.repository.MailDetailRepository;
import com.renlefen.fastemail.ui.detail.view.MailDetailView;
import com.renlefen.fastemail.ui.detail.view.adapter.AttachFilesReceiveAdapter;
import com.renlefen.fastemail.ui.main.MailMaskModel;
import com.renlefen.fastemail.ui.main.viewmodel.MailDetailViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Detail Mail screen.
 */
public class MailDetailFragment extends BaseFragment implements View.OnClickListener,
    MailDetailActivity.VisibilityListener, MailDetailView, AttachFilesReceiveAdapter.OnFileClickListener {
  /**
   * Marker type: onAttach keeps the context in listener only when the context implements this.
   */
  public interface MailDetailHost {
  }

  TextView detailsToggle;
  ImageView arrowIcon;
  MoreInfoToCcBccDetailMailView moreInfoView;
  View attachmentsContainer;
  RecyclerView attachmentsList;
  TextView totalSizeText;
  ProgressBar loadingBar; // progress bar when loading body mail.
  View retryView;
  Button retryButton;
  TouchyWebView contentWebView;
  MyDetailFromTextView fromView;
  TextView subjectView;
  TextView timeView;
  ImageView spamIcon;
  ImageView flaggedIcon;
  ScrollView scrollView;

  private MailDetailHost listener;
  /**
   * Last mail shown; showMail keeps it when the view model emits null, and toggleDetails, retry
   * and attachment taps read it.
   */
  private EmailConversation mail;
  private MailDetailRepository repository;
  private MailDetailPresenter presenter;
  private String mailId;
  private CountDownTimer timeoutTimer;
  private String currentFolder;
  private MailDetailViewModel viewModel;

  /**
   * The list handed to attachAdapter in bindViews; showMail refills this same instance in place
   * and then notifies the adapter.
   */
  private ArrayList<Attachment> attachments;

  private AttachFilesReceiveAdapter attachAdapter;

  private LinearLayoutManager attachLayoutManager;

  /**
   * The argument keys here must match the ones read back in onCreate(Bundle).
   */
  public static MailDetailFragment newInstance(String mailId, String folderName) {
    MailDetailFragment fragment = new MailDetailFragment();
    Bundle args = new Bundle();
    args.putString("curr_mail", mailId);
    args.putString("curr_mail_folder", folderName);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger2.logDebugObjects(tag, "onCreate 1");

    // With no arguments, mailId stays null, so onCreateView never asks the presenter for a mail
    // and toggleDetails does nothing.
    if (getArguments() != null) {
      mailId = getArguments().getString("curr_mail");
      currentFolder = getArguments().getString("curr_mail_folder");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_mail_detail, container, false);

    // Views and the presenter are set up before showDetail, so any callback into loadMail or
    // showMail finds the views and the attachment list in place.
    bindViews(view);

    initPresenter();

    if (mailId != null) {
      presenter.showDetail(mailId, currentFolder);
    }

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The cast assumes the host is MailDetailActivity; registering here lets onVisibilityChanged
    // switch a pending load to the retry view.
    MailDetailActivity activity = (MailDetailActivity) getActivity();
    if (activity != null) {
      activity.setListener(this);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The web view is destroyed and the presenter detached together with the view hierarchy, so
    // neither outlives the inflated layout.
    cancelTimer();
    destroyWebView();
    presenter.detachView();
  }

  private void destroyWebView() {
    if (contentWebView != null) {
      // Child views are removed before destroy, and the field is nulled so showBody skips loading
      // into a destroyed view.
      contentWebView.removeAllViews();
      contentWebView.destroy();
      contentWebView = null;
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Hosts that do not implement MailDetailHost leave listener null.
    if (context instanceof MailDetailHost) {
      listener = (MailDetailHost) context;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // The text label and the arrow icon share one toggle, so both stay in sync.
      case R.id.tv_details:
      case R.id.imageview_arrow_detail:
        toggleDetails();
        break;
      case R.id.btn_retry:
        onRetryClicked();
      default:
      /* Do nothing */
    }
  }

  /**
   * Acts only while the loaded mail has no body text and the network is available: queues the
   * body download again, after dropping the current queue, which holds a mail that failed offline
   * as already tried.
   */
  private void onRetryClicked() {
    // A mail whose body has already loaded, or no mail yet, makes retry a no-op; while offline the
    // retry view simply stays.
    if (mail != null && (mail.body == null || mail.body.equals(""))) {
      if (NetworkUtils.isNetworkAvailable()) {
        ViewUtils.setViewsVisibility(View.VISIBLE, loadingBar);
        ViewUtils.setViewsVisibility(View.GONE, retryView);
        DatabaseInitializer.cancel();
        MailMaskModel.requeueBodyFetch(Collections.singletonList(mail), currentFolder);
      }
    }
  }

  @Override
  public void loadMail(String mailId, String folderName) {
    loadMailData(mailId, folderName);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  private void cancelTimer() {
    if (timeoutTimer != null) {
      timeoutTimer.cancel();
      timeoutTimer = null;
    }
  }

  private void toggleDetails() {
    // Each time the panel opens it gets the current mail, so it shows the latest loaded data; mail
    // may still be null if nothing has been emitted yet.
    if (mailId != null) {
      if (moreInfoView.getVisibility() == View.VISIBLE) {
        moreInfoView.setVisibility(View.GONE);
        arrowIcon.setImageResource(R.drawable.ic_arrowdown_filter);
      } else {
        moreInfoView.setMail(mail);
        moreInfoView.setVisibility(View.VISIBLE);
        AnimationUtils2.animateVisibility(moreInfoView, true);
        arrowIcon.setImageResource(R.drawable.ic_arrowup_filter);
      }
    }
  }

  private void loadMailData(String mailId, String folderName) {
    ViewUtils.setViewsVisibility(View.VISIBLE, loadingBar);

    // The factory is only used when this fragment has no MailDetailViewModel yet; on a
    // configuration change the existing instance is returned, still bound to the id and folder it
    // was created with.
    MailDetailViewModel.MailDetailViewModelFactory factory =
        new MailDetailViewModel.MailDetailViewModelFactory(getActivity().getApplication(), mailId, folderName);
    viewModel = ViewModelProviders.of(this, factory).get(MailDetailViewModel.class);
    // Observing with the fragment as lifecycle owner delivers values only while it is started and
    // drops the observer when it is destroyed.
    viewModel.getMailData().observe(this, mail -> showMail(mail));
  }

  private void showMail(EmailConversation conversation) {
    // A null emission before any mail has been shown is ignored; after that, a null re-renders the
    // previous mail.
    if ((conversation == null) && (mail == null)) {
      return;
    }
    // Nothing is updated while isAdded() is false.
    if (!isAdded()) {
      return;
    }

    if (conversation != null) {
      // Load the new mail.
      mail = conversation;
    }

    // Past this point mail is non-null: either the new conversation or the one kept from earlier.
    Logger2.logDebug(tag, "detail mail: " + mail.folderApiName);

    // The strip is hidden unless the mail is marked as having attachments and the list is present.
    if (!mail.isContainAttachment || mail.attachments == null) {
      attachmentsContainer.setVisibility(View.GONE);
    } else {
      attachmentsContainer.setVisibility(View.VISIBLE);
      attachments.clear();
      List<Attachment> list = mail.attachments;
      attachments.addAll(list);
      attachAdapter.notifyDataSetChanged();
      // The sizes are summed in a long: for example, attachments of 1200 and 3400 bytes give 4600,
      // formatted by FileUtils with the plural suffix because the count is 2. An empty list gives
      // 0 and the singular suffix.
      long allSize = 0;
      for (Attachment at : list) {
        allSize = allSize + at.getSize();
      }
      Resources res = BaseApplication.getContext().getResources();
      String suffix = list.size() > 1 ? res.getString(R.string.files) : res.getString(R.string.file);
      totalSizeText.setText(StringUtils.formatCountAndSize(list.size(), suffix, FileUtils.formatSize(allSize)));
    }

    // A throwaway EmailAccount carries the sender's name and address only so that fromView can
    // render them.
    EmailAccount sender = new EmailAccount();
    sender.setDisplayName(mail.fromName);
    sender.setAddress(mail.fromAddress);
    fromView.setText(sender);

    // Set mail subject
    subjectView.setText(!StringUtils.isEmpty(mail.snippet) ?
        mail.snippet
        : BaseApplication.getContext().getResources().getString(R.string.msg_no_subject_mail));
    // Applies NoBreakTransformation to the subject text.
    subjectView.setTransformationMethod(NoBreakTransformation.getInstance());

    // Set mail time
    timeView.setText(TimeUtils.formatTime(getActivity(), mail.timestamp));

    // Show/hide flagged icon
    flaggedIcon.setVisibility(mail.isFlagged ? View.VISIBLE : View.GONE);

    // Show/hide spam flagged
    spamIcon.setVisibility(mail.isInSpam() ? View.VISIBLE : View.GONE);

    // When the body is empty and the network is up, the loading bar
    // simply stays visible.
    if ((mail.body == null) || (mail.body.equals(""))) {
      // Only the offline case swaps in the retry view here; online, the loading bar from
      // loadMailData stays until a later emission brings the body.
      if (!NetworkUtils.isNetworkAvailable()) {
        ViewUtils.setViewsVisibility(View.VISIBLE, retryView);
        ViewUtils.setViewsVisibility(View.GONE, loadingBar);
      }
    } else {
      // The body is trimmed before display, so a body of only whitespace reaches showBody as an
      // empty string.
      showBody(mail.body.trim());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Rebinds the attachment rows whenever the fragment resumes, for example on returning from the
    // download screen; the adapter is null only before bindViews has run.
    if (attachAdapter != null) {
      attachAdapter.notifyDataSetChanged();
    }
  }

  private void bindViews(View view) {
    fromView = view.findViewById(R.id.tv_from_mail);
    subjectView = view.findViewById(R.id.tv_subject);
    timeView = view.findViewById(R.id.tv_time);
    spamIcon = view.findViewById(R.id.img_spam);
    flaggedIcon = view.findViewById(R.id.img_flagged);
    scrollView = view.findViewById(R.id.scroll_view);
    contentWebView = view.findViewById(R.id.wv_content_mail);
    detailsToggle = view.findViewById(R.id.tv_details);
    arrowIcon = view.findViewById(R.id.imageview_arrow_detail);
    detailsToggle.setOnClickListener(this);
    arrowIcon.setOnClickListener(this);

    moreInfoView = view.findViewById(R.id.more_info_cc_bcc_view);

    attachmentsContainer = view.findViewById(R.id.lnl_attachs_files);
    attachmentsList = view.findViewById(R.id.rv_attachments);
    totalSizeText = view.findViewById(R.id.tv_all_size);

    loadingBar = view.findViewById(R.id.tv_loading);
    retryView = view.findViewById(R.id.retry_view);
    retryButton = view.findViewById(R.id.btn_retry);
    retryButton.setOnClickListener(this);

    // Initialize layout manager for RecycleView of attachment files

    attachLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    attachmentsList.setLayoutManager(attachLayoutManager);
    attachments = new ArrayList<>();
    // The adapter is built around the attachments list created just above, which showMail later
    // refills in place.
    attachAdapter = new AttachFilesReceiveAdapter(context, attachments);
    attachAdapter.setOnFileClickListener(this);
    attachmentsList.setAdapter(attachAdapter);

    setupWebView();
  }

  public void initPresenter() {
    repository = new MailDetailRepository();
    presenter = new MailDetailPresenter(repository);

    presenter.attachView(this);
  }

  public void resetView() {
  }

  @Override
  public void onLoadFinished() {
  }

  @Override
  public Context getViewContext() {
    return context;
  }

  private void showBody(String body) {
    // Both the loading bar and the retry view are hidden once a body is about to be shown.
    ViewUtils.setViewsVisibility(View.GONE, loadingBar, retryView);

    // Plain text is linkified and converted to HTML so that URLs, addresses and numbers become
    // links; a body already detected as HTML, or an empty one, passes through unchanged.
    if (!StringUtils.isHtml(body) && !TextUtils.isEmpty(body)) {
      SpannableString spannableString = new SpannableString(body);
      Linkify.addLinks(spannableString, Linkify.ALL); // Scan for links in the body of the mail.
      body = Html.toHtml(spannableString);
    }

    Logger2.logDebug(tag, "loadBodyToWebView 1: " + body);
    if (contentWebView != null) {
      // Add style and meta tag to content
      String data = "<style>body {word-break: break-all; word-break: break-word} img{display: inline;height: auto;max-width: 100%;}</style> <meta name=\"viewport\" content=\"width=device-width, \"user-scalable=yes\"/>" + body;
      // A null base URL and the explicit UTF-8 encoding are passed to the web view along with the
      // HTML.
      contentWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }
  }

  @Override
  public void onVisibilityChanged(boolean visible) {
    // Before any mail has been shown there is no pending state to change, so visibility changes
    // are ignored.
    if (mail == null) {
      return;
    }
    if (!visible) {
      // Hiding the screen while the body is still loading replaces the spinner with the retry
      // view, so the user sees retry on returning.
      if (loadingBar.getVisibility() == View.VISIBLE) {
        ViewUtils.setViewsVisibility(View.GONE, loadingBar);
        ViewUtils.setViewsVisibility(View.VISIBLE, retryView);
      }
    }
  }

  @Override
  public void onFileClick(Attachment attachment) {
    // The attachment folder is created before the download screen opens.
    ensureAttachmentDir();

    Intent intent = new Intent(context, DownloadAttachmentActivity.class);
    // The whole mail and the tapped attachment are passed as extras under these keys.
    intent.putExtra("SELECTED_EMAIL", mail);
    intent.putExtra("CURR_ATTACH_FILE", attachment);
    startActivity(intent);
  }

  // Make attachment folder if it doesn't exist
  public void ensureAttachmentDir() {
    File dir = new File(FileUtils.getAttachmentDir());
    // mkdirs also creates any missing parent folders and leaves an existing folder as it is; its
    // boolean result is not checked.
    dir.mkdirs();
  }

  private void setupWebView() {
    // Overview mode together with a wide viewport fits the page to the screen width at first load.
    contentWebView.getSettings().setLoadWithOverviewMode(true);
    contentWebView.getSettings().setUseWideViewPort(true);
    // Scripts in mail HTML do not run.
    contentWebView.getSettings().setJavaScriptEnabled(false);
    // Pinch zoom stays available while the on-screen zoom buttons are hidden.
    contentWebView.getSettings().setBuiltInZoomControls(true);
    contentWebView.getSettings().setDisplayZoomControls(false);
  }
}
