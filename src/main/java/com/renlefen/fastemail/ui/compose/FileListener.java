package com.renlefen.fastemail.ui.compose;

import com.renlefen.fastemail.ui.detail.attachment.file_manager.model.FileBrowserListener;

/**
 * Receives each listing of a FileBrowser. The same callback as the save-to-device folder picker's
 * FileBrowserListener: onFilesLoaded(entries, path), with "/" for the list of storage roots.
 */
public interface FileListener extends FileBrowserListener {
}
