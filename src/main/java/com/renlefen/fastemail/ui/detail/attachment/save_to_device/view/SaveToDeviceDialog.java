/*
 * Creates the folder list and a SaveToDevicePresenter, which lists the storage roots on creation
 * and then pushes each folder's entries and path back through showItems, showPath and
 * onRootListShown. items mirrors the adapter's names position for position, so the position of a
 * tap picks the FileItem handed to openItem. Save reads the presenter's current path and SD card
 * flag, passes them to the host activity when it implements FolderSelectListener, and then closes
 * the dialog.
 */
package com.renlefen.fastemail.ui.detail.attachment.save_to_device.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renlefen.fastemail.R;
import com.renlefen.fastemail.ui.base.BaseDialogFragment;
import com.renlefen.fastemail.ui.compose.FileItem;
import com.renlefen.fastemail.ui.detail.attachment.save_to_device.model.SaveToDeviceHelper;
import com.renlefen.fastemail.ui.detail.attachment.save_to_device.presenter.SaveToDevicePresenter;

import java.util.ArrayList;

/**
 * Folder picker for saving a downloaded attachment: starts at the storage roots, opens a folder on
 * tap, goes up with the up button, and hands the shown folder to the host activity (a
 * FolderSelectListener) on save. Saving is possible only inside a root.
 */
public class SaveToDeviceDialog extends BaseDialogFragment implements SaveToDeviceView,
        View.OnClickListener, AdapterView.OnItemClickListener {

    public interface FolderSelectListener {
        void onFolderSelected(String folder, boolean onSdCard);
    }

    TextView tvPath;
    ImageButton btnUp;
    ListView lvFolders;
    Button btnSave;

    private SaveToDevicePresenter presenter;
    /**
     * Kept in step with the adapter's names, so a list position maps to the same FileItem.
     */
    private final ArrayList<FileItem> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_save_to_device, container, false);
        tvPath = view.findViewById(R.id.tv_path);
        btnUp = view.findViewById(R.id.btn_up);
        lvFolders = view.findViewById(R.id.lv_folders);
        btnSave = view.findViewById(R.id.btn_save_here);
        btnUp.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        // The adapter holds names only; the FileItem behind each row is found through items.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        lvFolders.setAdapter(adapter);
        lvFolders.setOnItemClickListener(this);

        presenter = new SaveToDevicePresenter(new SaveToDeviceHelper());
        presenter.attachView(this);
        // The view is attached before the roots are asked for, so the first listing reaches
        // showItems.
        presenter.loadRoots();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with attachView in onCreateView; the presenter is not told about this view after
        // its views are gone.
        presenter.detachView();
    }

    @Override
    public void showItems(ArrayList<FileItem> fileItems) {
        // The helper reuses its list for the next folder, so the items are copied.
        items.clear();
        items.addAll(fileItems);
        adapter.clear();
        for (FileItem item : items) {
            adapter.add(item.getName());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPath(String path) {
        tvPath.setText(path);
        // showPath only ever enables the buttons; at the roots they are turned off by
        // onRootListShown alone.
        if (!presenter.isAtRoot()) {
            btnUp.setEnabled(true);
            btnSave.setEnabled(true);
        }
    }

    @Override
    public void onRootListShown() {
        btnUp.setEnabled(false);
        btnSave.setEnabled(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opening is left to the presenter, which answers with a new listing and path.
        presenter.openItem(items.get(position));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_up:
                // Going up from the roots is not possible, so the tap is ignored there even if the
                // button were enabled.
                if (!presenter.isAtRoot()) {
                    presenter.goUp();
                }
                break;
            case R.id.btn_save_here:
                // A host that does not implement FolderSelectListener gets nothing, yet the dialog
                // still closes.
                if (getActivity() instanceof FolderSelectListener) {
                    ((FolderSelectListener) getActivity()).onFolderSelected(presenter.getCurrentPath(), presenter.isOnSdCard());
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }
}
