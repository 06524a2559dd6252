/*
 * Presenter for the attachment download screen. It decides whether an attachment must be
 * downloaded, starts the download through DownloadAttachmentHelper and relays the helper's events
 * to the view. It also moves or copies the finished file. The constructor registers it as the
 * helper's only listener. After each successful move or copy it stores the new path under the
 * attachment's key, which findLocalPath reads first, so a later checkForDownload opens the moved
 * file instead of downloading it again.
 */
package com.renlefen.fastemail.ui.detail.attachment.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.renlefen.fastemail.DatabaseHolder;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.Database;
import com.renlefen.fastemail.data.entity.Attachment;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.ui.base.BasePresenter;
import com.renlefen.fastemail.ui.detail.attachment.DownloadAttachmentView;
import com.renlefen.fastemail.ui.detail.attachment.helper.DownloadAttachmentHelper;
import com.renlefen.fastemail.ui.detail.attachment.helper.DownloadListener;
import com.renlefen.fastemail.util.FileUtils;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.util.NetworkUtils;

import java.io.File;

public class DownloadAttachmentPresenter extends BasePresenter<DownloadAttachmentView> implements DownloadListener {
    private DownloadAttachmentHelper helper;

    public DownloadAttachmentPresenter(DownloadAttachmentHelper helper) {
        this.helper = helper;
        this.helper.setListener(this);
    }

    public EmailConversation loadFromIntent(Intent intent) {
        // Reads the two parcelable extras by their string keys; the attachment goes to the view
        // and the conversation is returned to the caller.
        Attachment attach = intent.getParcelableExtra("CURR_ATTACH_FILE");
        getView().setAttachment(attach);
        EmailConversation emailConversation = intent.getParcelableExtra("SELECTED_EMAIL");

        return emailConversation;
    }

    /**
     * Keeps only the last path segment of the attachment's name, so "mail/report.pdf" yields
     * "report.pdf"; a null name yields null.
     */
    private static String attachmentFileName(Attachment attach) {
        String name = attach.getName();
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    // Moves the attachment into the downloads directory
    public void moveAttachment(String filePath, Attachment attach) {
        // The destination is the downloads directory plus the bare file name. The view gets the
        // result and the destination whether or not the move worked.
        String dstPath = FileUtils.joinPath(FileUtils.getDownloadsDir(), attachmentFileName(attach));
        boolean success = helper.moveFile(filePath, dstPath);

        if (success) {
            Database database = DatabaseHolder.getInstance().getDatabase();
            String emailToDBFileName = FileUtils.getAttachmentPathKey(attach);
            database.putString(emailToDBFileName, dstPath);
        }

        getView().onMoveFileResult(success, dstPath);
    }

    public void moveAttachmentToNewFolder(String filePath, String folder, Attachment attach) {
        // Same flow as moveAttachment, but into a folder chosen by the caller.
        String dstPath = FileUtils.joinPath(folder, attachmentFileName(attach));
        boolean success = helper.moveFile(filePath, dstPath);

        if (success) {
            Database database = DatabaseHolder.getInstance().getDatabase();
            String emailToDBFileName = FileUtils.getAttachmentPathKey(attach);
            database.putString(emailToDBFileName, dstPath);
        }

        getView().onMoveFileResult(success, dstPath);
    }

    public void copyAttachment(String filePath, String treeUri, Attachment attach) {
        // Joins the tree URI string with the file name and moves through moveFileToDocument, which
        // adds a document-copy fallback when the rename fails.
        String dstPath = FileUtils.joinPath(treeUri, attachmentFileName(attach));
        boolean success = helper.moveFileToDocument(filePath, dstPath);

        if (success) {
            Database database = DatabaseHolder.getInstance().getDatabase();
            String emailToDBFileName = FileUtils.getAttachmentPathKey(attach);
            database.putString(emailToDBFileName, dstPath);
        }
        getView().onMoveFileResult(success, dstPath);
    }

    public void checkForDownload(EmailConversation emailConversation, Attachment attach) {
        try {
            // An exception in any branch is caught and only logged, so the view then gets no
            // callback at all.
            String pathAttachFiles = helper.findLocalPath(attach);
            Logger2.logDebug("DownloadAttachmentPresenter", "path_attach_files: " + pathAttachFiles + "|" + new File(pathAttachFiles).exists());
            // A local file wins. Otherwise a download starts only when the device is connected,
            // and the view is told it started; when offline, the view gets the connectivity
            // message instead.
            if (!TextUtils.isEmpty(pathAttachFiles)) {
                getView().onDownloadSuccess(pathAttachFiles);
            } else if (NetworkUtils.isConnected(getView().getViewContext())) {
                helper.downloadAttachment(emailConversation, attach, FileUtils.getAttachmentDir());
                getView().onDownloadStart();
            } else {
                getView().onDownloadUnavailable(getString(R.string.msg_please_check_internet_connect));
            }
        } catch (Exception e) {
            Logger2.logDebug("DownloadAttachmentPresenter", "checkForDownloadAttachFiles error: " + e.getMessage());
        }
    }

    @Override
    public void onDownloadFailure(String message) {
        // The view may be detached when the helper calls back, hence the null checks in these
        // callbacks; the helper's failure message is replaced by a fixed string.
        if (getView() != null) {
            getView().onDownloadFailed(getString(R.string.msg_download_file_failured));
        }
    }

    @Override
    public void onStart() {
        if (getView() != null) {
            // The screen is kept on from the start while the download runs.
            getView().keepScreenOn();
        }
    }


    @Override
    public void onDownloadSuccess(String localPath) {
        if (getView() != null) {
            getView().onDownloadSuccess(localPath);
        }
    }

    @Override
    public void onProgress(Integer progress) {
        if (getView() != null) {
            getView().updateProgress(progress);
        }
    }

    /**
     * Both methods delegate to the helper, whose flag drops on cancel, failure or success.
     */
    public boolean isDownloading() {
        return helper.isDownloading();
    }

    public void cancelDownload() {
        helper.cancelDownload();
    }
}
