/*
 * Binds each FileItem of the caller's list to a row and passes a tap on a whole row to one
 * OnFileClickListener. The adapter never changes the items or their selection, so the caller
 * updates the list and the items and then notifies the adapter. A folder row hides the check box
 * and shows a child count. A file row shows its formatted size, an icon chosen from its name, and
 * a check box that mirrors the item's selection.
 */
package com.renlefen.fastemail.ui.compose.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.compose.FileItem;
import com.renlefen.fastemail.util.FileUtils;

import java.util.ArrayList;

/**
 * Rows of the attachment file picker: an icon by kind, the name, the size of a file or the number
 * of entries of a folder, and a check mark on the selected files. The list is the caller's and is
 * shown as it is after each notifyDataSetChanged.
 */
public class FilesManagerAdapter extends RecyclerView.Adapter<FilesManagerAdapter.FileViewHolder> {
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * This is the very list object the constructor was given, not a copy, so changes the caller
     * makes to it appear only after the caller notifies the adapter.
     */
    private final ArrayList<FileItem> items;
    private OnFileClickListener listener;

    public FilesManagerAdapter(Context context, ArrayList<FileItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setOnFileClickListener(OnFileClickListener listener) {
        this.listener = listener;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(inflater.inflate(R.layout.item_file_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        final FileItem item = items.get(position);
        holder.tvName.setText(item.getName());
        if (item.isDirectory()) {
            holder.imvIcon.setImageResource(R.drawable.ic_folder_active);
            // childCount is read as it is stored on the item, and the string resource formats it;
            // the check box is hidden because it is shown only for file rows.
            holder.tvInfo.setText(context.getString(R.string.label_files_folder_items, item.childCount));
            holder.ckbSelected.setVisibility(View.GONE);
        } else {
            holder.imvIcon.setImageResource(iconOf(item.getName()));
            holder.tvInfo.setText(FileUtils.formatSize(item.getSize()));
            holder.ckbSelected.setVisibility(View.VISIBLE);
            // The check box is set on every bind because a recycled row may still show the state
            // of the item it held before.
            holder.ckbSelected.setChecked(item.isSelected());
        }
        // The activated state follows selection on every row, folders included, so a recycled view
        // never keeps the look of an earlier item.
        holder.itemView.setActivated(item.isSelected());
        // A new listener is set at each bind and captures this position's item, so a recycled row
        // reports the item it now shows; while no listener is set, a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFileItemClick(item);
                }
            }
        });
    }

    /**
     * The checks run in order, image before video; a name that neither check accepts gets the
     * generic file icon.
     */
    private static int iconOf(String name) {
        if (FileUtils.isImageFile(name)) {
            return R.drawable.ic_attach_image;
        }
        if (FileUtils.isVideoFile(name)) {
            return R.drawable.ic_attach_video;
        }
        return R.drawable.ic_attach_file;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FileViewHolder extends RecyclerView.ViewHolder {
        final ImageView imvIcon;
        final TextView tvName;
        final TextView tvInfo;
        final CheckBox ckbSelected;

        FileViewHolder(View itemView) {
            super(itemView);
            imvIcon = itemView.findViewById(R.id.imv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvInfo = itemView.findViewById(R.id.tv_info);
            ckbSelected = itemView.findViewById(R.id.ckb_selected);
        }
    }

    public interface OnFileClickListener {
        void onFileItemClick(FileItem fileItem);
    }
}
