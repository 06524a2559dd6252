package com.renlefen.fastemail.util;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.data.entity.Attachment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileUtils {
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v");

    /**
     * Where downloaded attachments are kept: "attachments" in the app's external files folder,
     * or in its internal one when there is no external storage. Callers create it.
     */
    public static String getAttachmentDir() {
        Context ctx = BaseApplication.getContext();
        File base = ctx.getExternalFilesDir(null);
        if (base == null) {
            base = ctx.getFilesDir();
        }
        return new File(base, "attachments").getAbsolutePath();
    }

    @SuppressWarnings("deprecation")
    public static String getDownloadsDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * Joins with a single "/"; also used with a tree URI as dir, which is why this is not File.
     */
    public static String joinPath(String dir, String name) {
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }

    /**
     * The attachment's file name, made safe for a file system and prefixed with a hash of its id,
     * so that same-named attachments of different mails do not overwrite each other.
     */
    public static String buildAttachmentFileName(Attachment attachment) {
        String name = attachment.getName() == null ? "" : attachment.getName().replaceAll("[\\\\/:*?\"<>|\\x00-\\x1f]", "_");
        return Integer.toHexString(String.valueOf(attachment.id).hashCode()) + "_" + name;
    }

    /**
     * The key under which the saved path of an attachment is stored; the same as its file name.
     */
    public static String getAttachmentPathKey(Attachment attachment) {
        return buildAttachmentFileName(attachment);
    }

    /**
     * The document for a file on removable storage, created (with its folders) when missing. The
     * path is either a file path on the SD card, reached through a folder the user granted with
     * the system folder picker, or a granted tree URI joined with a file name (see joinPath).
     * Returns null when no granted folder holds the path.
     */
    public static DocumentFile getSdCardDocumentFile(Context ctx, String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        if (path.startsWith("content://")) {
            int slash = path.lastIndexOf('/');
            DocumentFile tree = DocumentFile.fromTreeUri(ctx, Uri.parse(path.substring(0, slash)));
            return findOrCreate(tree, path.substring(slash + 1));
        }
        File[] dirs = ContextCompat.getExternalFilesDirs(ctx, null);
        // The first entry is the primary (built-in) storage.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String dir = dirs[i].getAbsolutePath();
            int end = dir.indexOf("/Android/data/");
            if (end < 0) {
                continue;
            }
            String root = dir.substring(0, end);
            if (!path.startsWith(root + "/")) {
                continue;
            }
            String volume = new File(root).getName();
            String relative = path.substring(root.length() + 1);
            for (UriPermission permission : ctx.getContentResolver().getPersistedUriPermissions()) {
                if (!permission.isWritePermission()) {
                    continue;
                }
                String docId;
                try {
                    docId = DocumentsContract.getTreeDocumentId(permission.getUri());
                } catch (IllegalArgumentException e) {
                    // a single document, not a folder
                    continue;
                }
                // a tree document id is "<volume>:<folder path in the volume>"
                if (!docId.startsWith(volume + ":")) {
                    continue;
                }
                String treePath = docId.substring(volume.length() + 1);
                if (treePath.isEmpty()) {
                    return findOrCreate(DocumentFile.fromTreeUri(ctx, permission.getUri()), relative);
                }
                if (relative.startsWith(treePath + "/")) {
                    return findOrCreate(DocumentFile.fromTreeUri(ctx, permission.getUri()),
                            relative.substring(treePath.length() + 1));
                }
            }
        }
        return null;
    }

    /**
     * Walks relativePath down from dir, creating missing folders and the file at the end.
     */
    private static DocumentFile findOrCreate(DocumentFile dir, String relativePath) {
        String[] names = relativePath.split("/");
        DocumentFile current = dir;
        for (int i = 0; i < names.length && current != null; i++) {
            if (names[i].isEmpty()) {
                continue;
            }
            DocumentFile next = current.findFile(names[i]);
            if (next == null) {
                next = i == names.length - 1
                        ? current.createFile("application/octet-stream", names[i])
                        : current.createDirectory(names[i]);
            }
            current = next;
        }
        return current;
    }

    public static boolean isImageFile(String nameOrPath) {
        return IMAGE_EXTENSIONS.contains(getExtension(nameOrPath));
    }

    public static boolean isVideoFile(String nameOrPath) {
        return VIDEO_EXTENSIONS.contains(getExtension(nameOrPath));
    }

    private static String getExtension(String nameOrPath) {
        if (nameOrPath == null || nameOrPath.lastIndexOf('.') < 0) {
            return "";
        }
        return nameOrPath.substring(nameOrPath.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }

    /**
     * For example 512 gives "512 B" and 1536000 gives "1.5 MB" (1 KB = 1024 bytes).
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size = size / 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    public static long totalFilesSize(ArrayList<File> files) {
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        return total;
    }

    public static String formatFilesSize(ArrayList<File> files) {
        return formatSize(totalFilesSize(files));
    }

    public static String readAssetFile(Context ctx, String assetName) throws IOException {
        InputStream in = ctx.getAssets().open(assetName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
