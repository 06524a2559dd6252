/*
 * Holds a snapshot of one file or folder for the picker list. The constructor reads the name,
 * absolute path, type, modification time and length from a File once, and for folders it also
 * counts the visible children into childCount. The selected flag is screen state that the picker
 * sets and reads. compareTo orders items by name, ignoring case.
 */
package com.renlefen.fastemail.ui.compose;

import java.io.File;

/**
 * This is the raw Comparable, so compareTo casts its argument; passing anything other than a
 * FileItem throws ClassCastException.
 */
public class FileItem implements Comparable {
    private String name;
    private long lastModified;
    private String path;
    private long size;
    private boolean directory;
    public int childCount = 0;
    private boolean selected;
    // Set by the save-to-device folder picker: whether this folder is on the SD card, which is
    // written through a document tree the user grants.
    public boolean onSdCard;

    @Override
    public int compareTo(Object o) {
        return compareByName((FileItem) o);
    }

    /**
     * A null file leaves every field at its default: name and path are null, size is 0 and
     * childCount is 0.
     */
    public FileItem(File file) {
        if (file != null) {
            this.name = file.getName();
            this.path = file.getAbsolutePath();
            this.directory = file.isDirectory();
            this.lastModified = file.lastModified();
            this.size = file.length();
            if (file.isDirectory()) {
                // Only folders get a child count; for plain files childCount stays 0.
                countChildFiles(file);
            }
        }
    }

    // Counts the readable, non-hidden entries of a folder
    public void countChildFiles(File file) {
        File[] files = file.listFiles();
        int count = 0;
        // listFiles returns null when the path is not a folder or cannot be listed, and then the
        // count is 0.
        if (files != null) {
            int length = files.length;
            int i = 0;
            while (i < length) {
                File f = files[i];
                if (!f.canRead() || f.isHidden()) {
                    i++;
                } else {
                    count++;
                    i++;
                }
            }
        }
        this.childCount = count;
    }

    public String getName() {
        return this.name;
    }

    public long getLastModified() {
        return this.lastModified;
    }

    public String getPath() {
        return this.path;
    }

    public long getSize() {
        return this.size;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    /**
     * Both names are lowercased before comparing, so "b.txt" and "B.TXT" give 0 and "a" sorts
     * before "B". A null name on this item throws IllegalArgumentException; a null name on the
     * other item throws NullPointerException from toLowerCase.
     */
    public int compareByName(FileItem other) {
        if (this.name != null) {
            return this.name.toLowerCase().compareTo(other.getName().toLowerCase());
        }
        throw new IllegalArgumentException();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }
}
