/*
 * Lets the user browse device storage for a folder to save into, and lists only directories.
 * loadRoots builds a root list from the external storage directory and a secondary root; openItem
 * and goUp then walk the folders. Each listing is reported to the listener through onFilesLoaded.
 * currentDir, atRoot and onSdCard are kept between calls, so loadRoots or openItem must run before
 * goUp or getCurrentPath.
 */
package com.renlefen.fastemail.ui.detail.attachment.save_to_device.model;

import android.os.Environment;
import android.text.TextUtils;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.ui.detail.attachment.file_manager.model.FileBrowserListener;
import com.renlefen.fastemail.ui.compose.FileItem;
import com.renlefen.fastemail.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SaveToDeviceHelper {
    public final String tag = "SaveToDeviceHelper";
    private FileBrowserListener listener;
    private ArrayList<FileItem> items;
    private File currentDir;
    private File externalRoot;
    private File secondaryRoot;
    private boolean onSdCard;

    private boolean atRoot;

    public SaveToDeviceHelper() {
        items = new ArrayList<>();
    }


    public void setListener(FileBrowserListener listener) {
        this.listener = listener;
    }

    /**
     * At the root list the path reported is the parent of the external storage directory.
     * Otherwise it is the folder last opened or reached by goUp.
     */
    public String getCurrentPath() {
        if (atRoot) {
            return externalRoot.getParentFile().getAbsolutePath();
        } else
            return currentDir.getAbsolutePath();
    }

    public boolean isOnSdCard() {
        return onSdCard;
    }

    public boolean isAtRoot() {
        return atRoot;
    }

    public void loadRoots() {
        atRoot = true;
        externalRoot = Environment.getExternalStorageDirectory();
        // A non-empty SD card path from StorageUtils replaces the environment value, so it wins
        // when both are present. If neither is set, secondaryRoot keeps any value from an earlier
        // call.
        if (System.getenv("SECONDARY_STORAGE") != null) {
            secondaryRoot = new File(System.getenv("SECONDARY_STORAGE"));
        }
        String sdCardPath = StorageUtils.getSdCardPath(BaseApplication.getContext());
        if (!TextUtils.isEmpty(sdCardPath)) {
            secondaryRoot = new File(sdCardPath);
        }
        items.clear();
        // When it exists, the secondary root is added first, so it is listed above the external
        // root.
        if (secondaryRoot != null && secondaryRoot.exists()) {
            FileItem sdCardItem = new FileItem(secondaryRoot);
            // Only the secondary root is marked as on the SD card here. The external root keeps
            // whatever FileItem starts with.
            sdCardItem.onSdCard = true;
            items.add(sdCardItem);
        }
        if (externalRoot.exists()) items.add(new FileItem(externalRoot));
        if (listener != null) listener.onFilesLoaded(items, "/");
    }

    public void openItem(FileItem item) {
        atRoot = false;
        // The flag is copied from the opened item so that every subfolder listed below it carries
        // the same value.
        onSdCard = item.onSdCard;
        currentDir = new File(item.getPath());
        listDirectory(currentDir, onSdCard);
    }

    public void goUp() {
        // File.equals compares paths, so reaching either root folder goes back to the root list.
        // Any other folder moves to its parent and keeps the current onSdCard flag.
        if (currentDir.equals(externalRoot) || currentDir.equals(secondaryRoot))
            loadRoots();
        else {
            currentDir = currentDir.getParentFile();
            listDirectory(currentDir, onSdCard);
        }
    }


    private void listDirectory(File dir, boolean onSdCard) {
        items.clear();
        // only sub-directories are listed
        File[] files = dir.listFiles();
        if (files != null)
            for (File f : files)
                if (f.isDirectory()) {
                    FileItem fi = new FileItem(f);
                    fi.onSdCard = onSdCard;
                    items.add(fi);
                }
        // The list is sorted only when a listener is set, in the order FileItem's compareTo
        // defines.
        if (listener != null) {
            Collections.sort(items);
            listener.onFilesLoaded(items, dir.getAbsolutePath());
        }
    }
}
