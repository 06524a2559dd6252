/*
 * Download callback that adds start and integer-progress events to those ApiCallback already
 * defines.
 */
package com.renlefen.fastemail.ui.detail.attachment.helper;

import com.renlefen.fastemail.data.api.callback.ApiCallback;

public abstract class DownloadCallback<T> extends ApiCallback {
    public abstract void onProgress(Integer progress);
    public abstract void onStart();
}
