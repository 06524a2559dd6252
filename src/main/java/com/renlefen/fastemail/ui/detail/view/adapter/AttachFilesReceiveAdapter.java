/*
 * Renders the attachments of a received mail in a RecyclerView. getItemViewType picks a layout per
 * row and onCreateViewHolder inflates it. onBindViewHolder then hands the row's attachment to
 * MyViewHolder.bind, which fills the name, size and thumbnail and stores the resolved local path
 * on the attachment through setUri. A click on a row's container reaches the listener given to
 * setOnFileClickListener, with that row's attachment. The attachment list is held by reference,
 * and the database used for path lookups is fetched from DatabaseHolder once, in the constructor.
 */
package com.renlefen.fastemail.ui.detail.view.adapter;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlefen.fastemail.DatabaseHolder;
import com.renlefen.fastemail.R;
import com.renlefen.fastemail.data.Database;
import com.renlefen.fastemail.data.entity.Attachment;
import com.renlefen.fastemail.util.FileUtils;
import com.renlefen.fastemail.util.StringUtils;
import com.renlefen.fastemail.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;

public class AttachFilesReceiveAdapter extends RecyclerView.Adapter<AttachFilesReceiveAdapter.MyViewHolder> {
    private final String tag = "AttachFilesAdapter";
    private Context context;
    private ArrayList<Attachment> attachments;
    private OnFileClickListener listener;
    private Database repository;
    /**
     * View type values returned by getItemViewType. onCreateViewHolder inflates the name layout
     * only for 1, and every other value, in practice 2, gets the thumbnail layout.
     */
    private int typeNameLayout = 1;
    private int typeFileLayout = 2;

    public AttachFilesReceiveAdapter(Context context, ArrayList<Attachment> attachments) {
        this.context = context;
        this.attachments = attachments;
        repository = DatabaseHolder.getInstance().getDatabase();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(attachments.get(position));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are bound by the same holder, so each must contain imv_thumbnail, tv_name,
        // tv_size_file and cv_container, or the required-view lookup throws.
        View view = (viewType == typeNameLayout)
                ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attach_file_receive_name, parent, false)
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attach_file_receive, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before the attachments are
        // known.
        return attachments != null ? attachments.size() : 0;
    }

    public void setOnFileClickListener(OnFileClickListener listener) {
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imv_thumbnail)
        ImageView imvThumbnail;

        @BindView(R.id.tv_name)
        TextView tvFileName;

        @BindView(R.id.tv_size_file)
        TextView tvFileSize;

        /**
         * The attachment last passed to bind. It is replaced on every bind, so a recycled holder
         * reports its current row when clicked.
         */
        private Attachment attachment;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.cv_container)
        void onClick(View view) {
            // Only the container id is handled, and any other id falls through without effect.
            switch (view.getId()) {
                case R.id.cv_container:
                    // Without a listener the click is ignored.
                    if (listener != null) {
                        listener.onFileClick(attachment);
                    }
                    break;
            }
        }

        private void bind(Attachment attachment) {
            this.attachment = attachment;
            if (TextUtils.isEmpty(attachment.getName())) {
                tvFileName.setVisibility(View.GONE);
            } else {
                // The name is hidden only for an image already on the device, whose thumbnail
                // layout shows the picture itself. For example, "photo.jpg" found in the
                // attachment folder hides the name, while "report.pdf" or an image that has not
                // been downloaded keeps it visible.
                if (FileUtils.isImageFile(attachment.getName()) && !TextUtils.isEmpty(resolveLocalPath(attachment))) {
                    tvFileName.setVisibility(View.GONE);
                } else {
                    tvFileName.setVisibility(View.VISIBLE);
                }
                tvFileName.setText(attachment.getName());
            }
            tvFileSize.setText(FileUtils.formatSize(attachment.getSize()));
            // The resolved path is stored even when it is the empty string returned for a file
            // that is not on the device.
            attachment.setUri(resolveLocalPath(attachment));
            loadThumbnail(attachment);
        }

        private void loadThumbnail(Attachment attachment) {
            // A preview from the location wins: images are loaded through ViewUtils, and videos
            // get a micro-size frame. Any other location, or none, falls through to an icon chosen
            // by the name.
            if (!TextUtils.isEmpty(attachment.getLocation())) {
                if (FileUtils.isImageFile(attachment.getLocation())) {
                    ViewUtils.loadImage(context, attachment.getLocation(), imvThumbnail);
                    return;
                } else if (FileUtils.isVideoFile(attachment.getLocation())) {
                    imvThumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(attachment.getLocation(), MediaStore.Video.Thumbnails.MICRO_KIND));
                    return;
                }
            }

            // The checks run in order and the suffix tests are case-sensitive and need no dot.
            // "notes.xlsx" gets the spreadsheet icon, "page.xhtml" matches "html", and
            // "REPORT.DOCX" falls through to the generic icon.
            if (StringUtils.isEmpty(attachment.getName())) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_file);

            } else if (FileUtils.isImageFile(attachment.getName())) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_image);

            } else if (attachment.getName().endsWith("apk")) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_apk);

            } else if (attachment.getName().endsWith("html")) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_html);

            } else if (FileUtils.isVideoFile(attachment.getName())) {
                imvThumbnail.setImageResource(R.drawable.ic_attach_video);

            } else if (attachment.getName().endsWith("xls") || attachment.getName().endsWith("xlsx")) {
                imvThumbnail.setImageResource(R.drawable.ic_excel);

            } else if (attachment.getName().endsWith("doc") || attachment.getName().endsWith("docx")) {
                imvThumbnail.setImageResource(R.drawable.ic_wword);

            } else {
                imvThumbnail.setImageResource(R.drawable.ic_attach_file);
            }
        }

    }

    public interface OnFileClickListener {
        void onFileClick(Attachment attachment);
    }

    // Images already stored on the device use the thumbnail layout, everything else the name layout.
    @Override
    public int getItemViewType(int position) {
        if (FileUtils.isImageFile(attachments.get(position).getName())) {
            if (!TextUtils.isEmpty(resolveLocalPath(attachments.get(position)))) {
                return typeFileLayout;
            } else
                return typeNameLayout;
        } else
            return typeNameLayout;
    }

    // Looks in the attachment folder, then the downloads folder, then the path known to the database;
    // returns an empty string when the file is nowhere on the device.
    public String resolveLocalPath(Attachment attachment) {
        // The two folders are searched under buildAttachmentFileName, while the database is queried
        // with getAttachmentPathKey. Every call touches the file system, and each row calls this from
        // both getItemViewType and bind.
        String targetPath = FileUtils.joinPath(FileUtils.getAttachmentDir(), FileUtils.buildAttachmentFileName(attachment));
        if (new File(targetPath).exists()) {
            return targetPath;
        }
        targetPath = FileUtils.joinPath(FileUtils.getDownloadsDir(), FileUtils.buildAttachmentFileName(attachment));
        if (new File(targetPath).exists()) {
            return targetPath;
        }
        String path = repository.getString(FileUtils.getAttachmentPathKey(attachment));
        // A stored path is returned only if that file still exists, so entries for deleted files
        // are skipped.
        if (!StringUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        return "";
    }
}
