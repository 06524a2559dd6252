/*
 * Moves and copies attachment files and drives one attachment download, passing its events to a
 * single DownloadListener. downloadAttachment hands MailMaskModel a callback that forwards start,
 * progress, failure and success to the listener. On success it also stores the file's path in the
 * database under the attachment's key, and findLocalPath reads that key back. The move methods try
 * a rename first and fall back to byte copies. The downloading flag is raised when a download
 * begins and lowered on failure, success or cancel.
 */
package com.renlefen.fastemail.ui.detail.attachment.helper;

import android.content.ContentResolver;
import android.support.v4.provider.DocumentFile;

import com.renlefen.fastemail.BaseApplication;
import com.renlefen.fastemail.DatabaseHolder;
import com.renlefen.fastemail.data.Database;
import com.renlefen.fastemail.data.entity.Attachment;
import com.renlefen.fastemail.data.entity.EmailConversation;
import com.renlefen.fastemail.ui.main.MailMaskModel;
import com.renlefen.fastemail.util.FileUtils;
import com.renlefen.fastemail.util.Logger2;
import com.renlefen.fastemail.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class DownloadAttachmentHelper {

    /**
     * True from the moment downloadAttachment is called until the callback reports failure or
     * success, or cancelDownload runs.
     */
    private boolean downloading;

    /**
     * Only one listener is held and setListener replaces it; while it is null, events are dropped.
     */
    private DownloadListener listener;
    public final String tag = "DownloadAttachmentHelper";
    /**
     * Read by findLocalPath, which looks for paths stored after earlier downloads or moves.
     */
    private Database pathStore;

    public DownloadAttachmentHelper() {
        pathStore = DatabaseHolder.getInstance().getDatabase();
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Writes src's bytes in 1024-byte chunks into the document behind docFile, opened through the
     * content resolver in "w" mode. Any exception is logged with the elapsed time, and the method
     * then returns false.
     */
    public boolean copyFileToDocument(File src, File dst, DocumentFile docFile) {
        long start = System.currentTimeMillis();
        try {
            FileInputStream inputStream = new FileInputStream(src);
            ContentResolver cr = BaseApplication.getContext().getContentResolver();
            OutputStream outputStream = cr.openOutputStream(docFile.getUri(), "w");
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (Exception ex) {
            Logger2.logDebug(tag, "copy_file: " + ex.getMessage());
            Logger2.logDebug(tag, "copy_delay: " + (System.currentTimeMillis() - start));
        }
        return false;
    }

    public boolean copyFile(File from, File to) {
        long start = System.currentTimeMillis();
        try {
            FileInputStream inputStream = new FileInputStream(from);
            FileOutputStream outputStream = new FileOutputStream(to);
            FileChannel channelSrc = inputStream.getChannel();
            FileChannel channelDst = outputStream.getChannel();
            // Requests a transfer starting at offset 0 for the source channel's current size into
            // the destination channel.
            channelSrc.transferTo(0, channelSrc.size(), channelDst);
            inputStream.close();
            outputStream.close();

            Logger2.logDebug(tag, "copy_delay_Success: " + (System.currentTimeMillis() - start));
            return true;
        } catch (Exception ex) {
            Logger2.logDebug(tag, "copy_file: " + ex.getMessage());
            Logger2.logDebug(tag, "copy_delay: " + (System.currentTimeMillis() - start));
        }
        return false;
    }


    /**
     * Moves a file to a path on removable storage. A plain rename is tried first. Only if it
     * fails, and FileUtils resolves a DocumentFile for the destination, is the file copied through
     * that document. If the two paths are equal strings, it returns true without touching the
     * disk.
     */
    public boolean moveFileToDocument(String from, String to) {
        if (from.equals(to)) {
            return true;
        }

        Logger2.logDebug(tag, "move from:" + from);
        Logger2.logDebug(tag, "move to:" + to);
        File srcFile = new File(from);
        File dstFile = new File(to);
        DocumentFile documentFile = FileUtils.getSdCardDocumentFile(BaseApplication.getContext(), to);
        boolean success = srcFile.renameTo(dstFile);
        if (documentFile != null) {
            if (!success) {
                success = copyFileToDocument(srcFile, dstFile, documentFile);
            }
        }
        return success;
    }

    /**
     * Last fallback of moveFile. It creates any missing parent directories of destFile, then
     * copies through plain streams in 1024-byte chunks; both catch branches log the error and
     * return false.
     */
    public boolean copyFileStreams(File file, File destFile) {
        try {
            File parent = destFile.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }

            InputStream in = new FileInputStream(file.getAbsolutePath());
            OutputStream out = new FileOutputStream(destFile.getAbsolutePath());

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();

            return true;
        } catch (FileNotFoundException e) {
            Logger2.logErrorMessage("DownloadAttachmentHelper", "moveFileSlower: " + e.getMessage());
        } catch (Exception e) {
            Logger2.logErrorMessage("DownloadAttachmentHelper", "moveFileSlower: " + e.getMessage());
        }
        return false;
    }

    /**
     * Tries rename, then channel copy, then stream copy, each only if the one before failed. Null
     * paths return false, and equal paths return true with no disk access. For example, if
     * renameTo returns false, copyFile runs; if that returns true, the source is deleted and true
     * is returned.
     */
    public boolean moveFile(String from, String to) {
        if (from == null || to == null) {
            return false;
        }

        if (from.equals(to)) {
            return true;
        }

        Logger2.logDebug(tag, "move from:" + from);
        Logger2.logDebug(tag, "move to:" + to);
        File srcFile = new File(from);
        File dstFile = new File(to);
        boolean success = srcFile.renameTo(dstFile);
        Logger2.logDebug(tag, "moveFileToOtherFolder fast2: " + success);

        if (!success) {
            success = copyFile(srcFile, dstFile);
        }

        if (!success) {
            success = copyFileStreams(srcFile, dstFile);
        }
        // A copy leaves the source behind, so it is removed once the copy has succeeded.
        if (success) {
            srcFile.delete();
        }
        return success;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the flag before handing the request to MailMaskModel, so isDownloading is already true
     * before onStart arrives.
     */
    public void downloadAttachment(EmailConversation emailConversation, Attachment attachment, String attachDir) {
        downloading = true;

        MailMaskModel.downloadAttachment(emailConversation, attachment, new DownloadCallback<Attachment>() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onProgress(Integer progress) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onFailure(String message) {
                downloading = false;
                if (listener != null) {
                    listener.onDownloadFailure(message);
                }
            }

            @Override
            public void onSuccess(Object object) {
                downloading = false;
                Attachment messageWithAttachment = (Attachment) object;
                String filePath = messageWithAttachment.getLocation();
                if (listener != null) {
                    listener.onDownloadSuccess(filePath);
                }
                // The key is built from the attachment passed in, not the returned one, so a later
                // findLocalPath call with that same attachment finds this path.
                String emailToDBFileName = FileUtils.getAttachmentPathKey(attachment);
                Database database = DatabaseHolder.getInstance().getDatabase();
                database.putString(emailToDBFileName, filePath);
            }
        });
    }

    /**
     * Tries the path stored under the attachment's key first, then the attachment's own location,
     * and returns the first one that is non-empty and exists on disk, or else an empty string. For
     * example, a stored path whose file was deleted is skipped and the location is tried next.
     */
    public String findLocalPath(Attachment attachment) {
        String path = pathStore.getString(FileUtils.getAttachmentPathKey(attachment));
        if (!StringUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        } else {
            path = attachment.getLocation();
            if (!StringUtils.isEmpty(path) && new File(path).exists()) {
                return path;
            }
        }

        return "";
    }

    /**
     * Lowers the flag before asking MailMaskModel to cancel; this method sends no listener event
     * itself.
     */
    public void cancelDownload() {
        downloading = false;
        MailMaskModel.cancelAttachmentDownload();
    }
}
