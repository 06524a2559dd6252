package com.renlefen.fastemail.ui.detail.attachment;

import com.renlefen.fastemail.data.entity.Attachment;
import com.renlefen.fastemail.ui.base.BaseMvpView;

/**
 * The attachment download screen, driven by DownloadAttachmentPresenter.
 */
public interface DownloadAttachmentView extends BaseMvpView {
    void setAttachment(Attachment attachment);

    /**
     * After a move or copy of the downloaded file; dstPath is where it was meant to go.
     */
    void onMoveFileResult(boolean success, String dstPath);

    void onDownloadStart();

    void onDownloadSuccess(String localPath);

    void onDownloadFailed(String message);

    void updateProgress(Integer progress);

    /**
     * Keeps the screen on while the download runs.
     */
    void keepScreenOn();

    /**
     * Shows a message instead of starting the download (no connection).
     */
    void onDownloadUnavailable(String message);
}
