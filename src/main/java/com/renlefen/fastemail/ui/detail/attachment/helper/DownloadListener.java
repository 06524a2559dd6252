/*
 * Receives a download's start, progress, and either its final local path or a failure message.
 */
package com.renlefen.fastemail.ui.detail.attachment.helper;

public interface DownloadListener {
    void onStart();
    void onProgress(Integer progress);
    void onDownloadSuccess(String path);
    void onDownloadFailure(String message);
}
