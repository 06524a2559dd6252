/*
 * Sets up the toolbar and banner, then has DownloadAttachmentPresenter read the mail from the
 * intent and check for a download. The presenter reports back through the DownloadAttachmentView
 * methods, which switch the one button between cancel, download and open-or-save and show
 * progress. localPath is the state they share: it stays empty until onDownloadSuccess and is
 * replaced by each successful move, and the button click relies on it to choose between starting
 * the download and offering file actions. Saving to a chosen folder goes through
 * SaveToDeviceDialog, which calls back onFolderSelected; an SD card target first needs a document
 * tree from the system picker, which arrives in onActivityResult.
 */
package com.renlefen.fastemail.ui.detail.attachment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.entity.Attachment;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.ui.base.BaseActivity;
import com.renlefen.fastemail.ui.detail.attachment.helper.DownloadAttachmentHelper;
import com.renlefen.fastemail.ui.detail.attachment.presenter.DownloadAttachmentPresenter;
import com.renlefen.fastemail.ui.detail.attachment.save_to_device.view.SaveToDeviceDialog;
import com.renlefen.fastemail.util.AdHelper;
import com.renlefen.fastemail.util.FileUtils;
import com.renlefen.fastemail.util.ViewUtils;

import java.io.File;
import java.util.Locale;

/**
 * Downloads one attachment of a mail (extras "SELECTED_EMAIL" and "CURR_ATTACH_FILE"), or finds
 * it already on the device, and then opens it or saves it to Downloads or to a chosen folder.
 * The one button cancels a running download, starts it again after a failure, and offers those
 * actions once the file is there.
 */
public class DownloadAttachmentActivity extends BaseActivity implements DownloadAttachmentView,
        SaveToDeviceDialog.FolderSelectListener {
    /**
     * Matches the result of the system folder picker in onActivityResult; other requests are left
     * to the base class.
     */
    private static final int REQUEST_SD_CARD_TREE = 4301;

    Toolbar mToolbar;
    ImageView imvThumbnail;
    TextView tvFileName;
    TextView tvPercent;
    ProgressBar prgDownload;
    Button btnAction;
    FrameLayout viewBannerAds;

    /**
     * Shown when a move or copy fails; the prefix and suffix below are joined around the
     * destination path on success.
     */
    String moveFileErrorText;
    String moveFileSuccessPrefix;
    String moveFileSuccessSuffix;

    private DownloadAttachmentPresenter presenter;
    private EmailConversation mail;
    private Attachment attachment;
    /**
     * Where the file is on the device: empty until a download succeeds, then the target of the
     * last successful move, so open and save always work on the current location.
     */
    private String localPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_attachment);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back_topbar_white);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(view -> onBackPressed());
        loadBottomAds();

        presenter = new DownloadAttachmentPresenter(new DownloadAttachmentHelper());
        presenter.attachView(this);
        mail = presenter.loadFromIntent(getIntent());
        // loadFromIntent runs first so mail is set; the check then uses the attachment field as
        // setAttachment has left it.
        presenter.checkForDownload(mail, attachment);
    }

    public void loadBottomAds() {
        if (isNetworkConnected()) {
            // Posting moves the banner to a later main-thread message, so it is shown once
            // onCreate has returned; without a network nothing is requested.
            new Handler().post(() -> AdHelper.showBanner(DownloadAttachmentActivity.this, viewBannerAds));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running download goes on; the helper still records where the file was saved.
        allowScreenOff();
        presenter.detachView();
    }

    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_action:
                // The button's label follows the same three states: cancel while downloading,
                // download while nothing is saved, open or save once localPath is set.
                if (presenter.isDownloading()) {
                    presenter.cancelDownload();
                    showRetry();
                } else if (TextUtils.isEmpty(localPath)) {
                    presenter.checkForDownload(mail, attachment);
                } else {
                    showFileActions();
                }
                break;
        }
    }

    private void showFileActions() {
        String[] actions = {getString(R.string.label_download_open), getString(R.string.label_download_save_to_downloads),
                getString(R.string.label_download_save_to_folder)};
        new AlertDialog.Builder(this)
                .setItems(actions, (dialog, which) -> {
                    if (which == 0) {
                        openFile();
                    } else if (which == 1) {
                        presenter.moveAttachment(localPath, attachment);
                    } else {
                        new SaveToDeviceDialog().show(getSupportFragmentManager(), "SaveToDeviceDialog");
                    }
                })
                .show();
    }

    private void openFile() {
        File file = new File(localPath);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        try {
            // FileProvider builds a content URI only under a provider registered with this
            // authority, the package name plus ".fileprovider".
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, type != null ? type : "*/*");
            // The viewer gets read access to this one content URI only, not to the app's files in
            // general.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            // A folder outside the shared paths, or no app for this kind of file.
            showToast(getString(R.string.label_download_no_app_to_open));
        }
    }

    @Override
    public void onFolderSelected(String folder, boolean onSdCard) {
        // The SD card is written through a document tree that the user grants in the system
        // folder picker (see onActivityResult); anything else by a move.
        if (onSdCard) {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_SD_CARD_TREE);
        } else {
            presenter.moveAttachmentToNewFolder(localPath, folder, attachment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this screen's own request, confirmed by the user and carrying a tree URI, leads to
        // a copy; cancelling the picker does nothing.
        if (requestCode == REQUEST_SD_CARD_TREE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Taking the persistable grant keeps read and write access to the chosen tree after
            // this activity ends.
            getContentResolver().takePersistableUriPermission(data.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The SD card target is passed as the tree URI string and the file is copied, not
            // moved, so localPath keeps pointing at the downloaded copy.
            presenter.copyAttachment(localPath, data.getData().toString(), attachment);
        }
    }

    @Override
    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
        tvFileName.setText(attachment.getName());
        // Until the download ends the thumbnail is a generic icon chosen from the file name;
        // onDownloadSuccess may replace it with the image itself.
        if (FileUtils.isImageFile(attachment.getName())) {
            imvThumbnail.setImageResource(R.drawable.ic_attach_image);
        } else if (FileUtils.isVideoFile(attachment.getName())) {
            imvThumbnail.setImageResource(R.drawable.ic_attach_video);
        } else {
            imvThumbnail.setImageResource(R.drawable.ic_attach_file);
        }
    }

    @Override
    public void onMoveFileResult(boolean success, String dstPath) {
        if (success) {
            // Later opens and saves use the new location; a failed move leaves localPath as it
            // was.
            localPath = dstPath;
            showToast(moveFileSuccessPrefix + dstPath + moveFileSuccessSuffix);
        } else {
            showToast(moveFileErrorText);
        }
    }

    @Override
    public void onDownloadStart() {
        ViewUtils.setViewsVisibility(View.VISIBLE, prgDownload, tvPercent);
        // Resets the bar to 0% for a fresh start or a retry.
        updateProgress(0);
        btnAction.setText(R.string.label_download_cancel);
    }

    @Override
    public void onDownloadSuccess(String localPath) {
        allowScreenOff();
        this.localPath = localPath;
        ViewUtils.setViewsVisibility(View.GONE, prgDownload, tvPercent);
        // Only image files get a real preview, loaded from the saved file.
        if (FileUtils.isImageFile(localPath)) {
            ViewUtils.loadImage(this, localPath, imvThumbnail);
        }
        btnAction.setText(R.string.label_download_open_or_save);
    }

    @Override
    public void onDownloadFailed(String message) {
        showToast(message);
        showRetry();
    }

    @Override
    public void updateProgress(Integer progress) {
        // MailClient reports the bytes written so far; the attachment's size is an estimate.
        if (attachment != null && attachment.size > 0 && progress > 0) {
            // Example: a 2000-byte attachment at 500 bytes gives 500 * 100 / 2000 = 25%, and 2500
            // bytes gives 125, capped at 100. The 100L keeps the product in long so large byte
            // counts do not overflow int; with no known size, or at 0, the value is shown as
            // reported.
            progress = (int) Math.min(100, progress * 100L / attachment.size);
        }
        prgDownload.setProgress(progress);
        tvPercent.setText(progress + "%");
    }

    @Override
    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void allowScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDownloadUnavailable(String message) {
        showToast(message);
        showRetry();
    }

    /**
     * Shared by cancel, failure and no-connection: the screen may sleep again, progress is hidden
     * and the button offers the download once more; localPath is not touched.
     */
    private void showRetry() {
        allowScreenOff();
        ViewUtils.setViewsVisibility(View.GONE, prgDownload, tvPercent);
        btnAction.setText(R.string.label_download_download);
    }
}
