package com.renlefen.fastemail.ui.compose;

import android.os.Environment;
import android.text.TextUtils;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Walks the device storage for the attachment picker. It starts at the list of storage roots (the
 * shared storage and a removable SD card, if any), lists folders and files of an opened folder,
 * and reports every listing to one FileListener. Hidden and unreadable entries are left out;
 * folders come first, each group in name order.
 */
public class FileBrowser {
    private FileListener listener;
    private File currentDir;
    private File externalRoot;
    private File sdCardRoot;
    private boolean atRoot = true;

    public FileBrowser() {
    }

    public void setFileListener(FileListener listener) {
        this.listener = listener;
    }

    public boolean isAtRoot() {
        return atRoot;
    }

    /**
     * Lists the storage roots.
     */
    public void load() {
        atRoot = true;
        currentDir = null;
        externalRoot = Environment.getExternalStorageDirectory();
        String sdCardPath = StorageUtils.getSdCardPath(BaseApplication.getContext());
        sdCardRoot = TextUtils.isEmpty(sdCardPath) ? null : new File(sdCardPath);
        ArrayList<FileItem> roots = new ArrayList<>();
        if (externalRoot != null && externalRoot.exists()) {
            roots.add(new FileItem(externalRoot));
        }
        if (sdCardRoot != null && sdCardRoot.exists()) {
            roots.add(new FileItem(sdCardRoot));
        }
        if (listener != null) {
            listener.onFilesLoaded(roots, "/");
        }
    }

    public void openFolder(FileItem folder) {
        atRoot = false;
        currentDir = new File(folder.getPath());
        listDirectory(currentDir);
    }

    /**
     * One folder up; from a storage root (or above it) back to the list of roots.
     */
    public void navigateUp() {
        if (currentDir == null || isStorageRoot(currentDir) || currentDir.getParentFile() == null) {
            load();
            return;
        }
        currentDir = currentDir.getParentFile();
        listDirectory(currentDir);
    }

    private boolean isStorageRoot(File dir) {
        return dir.equals(externalRoot) || dir.equals(sdCardRoot);
    }

    private void listDirectory(File dir) {
        ArrayList<FileItem> folders = new ArrayList<>();
        ArrayList<FileItem> files = new ArrayList<>();
        // null for an unreadable folder, which then shows as empty
        File[] entries = dir.listFiles();
        if (entries != null) {
            for (File entry : entries) {
                if (entry.isHidden() || !entry.canRead()) {
                    continue;
                }
                if (entry.isDirectory()) {
                    folders.add(new FileItem(entry));
                } else {
                    files.add(new FileItem(entry));
                }
            }
        }
        Collections.sort(folders);
        Collections.sort(files);
        folders.addAll(files);
        if (listener != null) {
            listener.onFilesLoaded(folders, dir.getAbsolutePath());
        }
    }
}
