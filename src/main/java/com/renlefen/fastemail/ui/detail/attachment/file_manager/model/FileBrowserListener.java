package com.renlefen.fastemail.ui.detail.attachment.file_manager.model;

import com.renlefen.fastemail.ui.compose.FileItem;

import java.util.ArrayList;

/**
 * Receives each folder listing of a file browser: the entries shown and the path they belong to
 * ("/" for the list of storage roots).
 */
public interface FileBrowserListener {
    void onFilesLoaded(ArrayList<FileItem> fileItems, String path);
}
